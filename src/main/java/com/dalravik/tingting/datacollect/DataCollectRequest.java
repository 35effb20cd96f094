/*
 * Builds the body of a data-collection request. The exposed fields carry fixed client details, and
 * the constructor adds a hash: the MD5 hex digest of the track path joined with those details and
 * a salt.
 */
package com.dalravik.tingting.datacollect;

import com.dalravik.tingting.core.AppConfig;
import com.dalravik.tingting.core.AppUrls;
import com.dalravik.tingting.util.AppVersion;
import com.dalravik.tingting.util.ScreenUtils;
import com.google.gson.annotations.Expose;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataCollectRequest {

	public DataCollectRequest(String track) {
		// Field initializers run before this body, so client, scid and version are already set
		// when the hash string is built from them.
		hash = hashCode(track);
	}

	@Expose
	public String client_platform = "android";
	@Expose
	public int product_id = 51;
	@Expose
	public String client = ScreenUtils.getClient();
	@Expose
	public int scid = AppConfig.scid;
	@Expose
	public String version = "v_" + AppVersion.getVersionName();
	@Expose
	public String hash;

	private String hashCode(String track) {

		StringBuffer str = new StringBuffer();
		// Cuts off as many leading characters as the base URL has, so track must be at least that
		// long. The parts are joined with '#', as in path#client#android#51#scid#v_version#salt.
		str.append(track.substring(AppUrls.baseUrl.length())).append("#").append(client).append("#").append(client_platform).append("#")
				.append(product_id).append("#").append(scid).append("#").append(version).append("#").append("YOUR_HASH_SALT");
		return encryption(str.toString());
	}

	private String encryption(String valueString) {
		String resultString = new String();

		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(valueString.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			// Each digest byte becomes two lowercase hex digits: byte -1 is shifted to 255 and
			// gives "ff", and byte 10 is padded to "0a". The 16-byte MD5 digest therefore yields
			// 32 characters, and if MD5 is unavailable the result stays empty.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {

					buf.append("0");

				}
				buf.append(Integer.toHexString(i));
			}
			resultString = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return resultString;
	}

}
