/*
 * Maps one page of radio results: paging counters plus a list of CollectionRadio entries. Each
 * entry nests a Type that holds a category name and the names of its child categories.
 * CollectionRadio and Type are Serializable, so entries can be passed through Java serialization.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionRadioResultResponse extends BaseResponse{
	@Expose
	public CollectionRadioResult data;
	
	public class CollectionRadioResult{
		@Expose
        public int total_page;
		@Expose
        public int page;
		@Expose
        public int limit;
		@Expose
        public int total_records;
		
		@Expose
		public ArrayList <CollectionRadio> live_clue_list;
	}
	
	public class CollectionRadio implements DiscoverBean, Serializable{
		/**
		 * A fixed version id keeps serialized CollectionRadio data readable after compatible
		 * changes to the class.
		 */
		private static final long serialVersionUID = 3376809304098107143L;

		@Expose
		public int rec_id;
		@Expose
		public String name;
		@Expose
		public String fm_id;
		@Expose
		public String intro;
		@Expose
		public String url;
		@Expose
		public String frequency;
		@Expose
		public int country_id;
		@Expose
		public String country_name;
		@Expose
		public int lang_id;
		@Expose
		public String lang_name;
		@Expose
		public int content_class_id;
		/**
		 * Although it is named like a string, this field is read as a Type object with a name and
		 * children.
		 */
		@Expose
		public Type content_class_name;
		@Expose
		public int is_favorite;
	}
	
	public class Type implements Serializable{
		/**
		 * A fixed version id keeps serialized Type data readable after compatible changes to the
		 * class.
		 */
		private static final long serialVersionUID = -6322340675630874276L;

		/**
		 * name是分类名
		 */
		@Expose
		public String name;
		/**
		 * children是这个分类下面的每个分类的名字
		 */
		@Expose
		public ArrayList<String> children;
	}
}
