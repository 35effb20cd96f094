package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * new_versions is null when the reply lacks that key; response stays null on Gson-built instances.
 */
public class UpdateVersionResponse$UpdateResult
{
	public UpdateVersionResponse$UpdateResult(UpdateVersionResponse updateVersionResponse) 
	{
		response = updateVersionResponse;
	}

	@Expose
	public UpdateVersionResponse$UpdateInfo new_versions;
	
	final UpdateVersionResponse response;
}
