/*
 * Parses a server reply into photo entries and builds a 200 by 200 thumbnail address for each.
 * getList reads the data.fileList array from the JSON text and hands each element to the
 * constructor. The constructor copies four string fields and joins bucket, endPoint and src into
 * an HTTPS address with an x-oss-process fill-resize query.
 */
package com.jalredor.Entity;

import com.jalredor.org.json.JSONArray;
import com.jalredor.org.json.JSONException;
import com.jalredor.org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OssPhotos {

	private String id;
	private String src;
	private String endPoint;
	private String bucket;
	private String image_url;

	/**
	 * When a getString call throws, the fields after it and image_url stay null, because the
	 * exception is only printed.
	 */
	public OssPhotos(JSONObject json_obj) {
		try {
		    id = json_obj.getString("id");
		    src = json_obj.getString("src");
		    endPoint = json_obj.getString("endPoint");
		    bucket = json_obj.getString("bucket");

		    image_url = "https://" + bucket + "." + endPoint + "/" + src + "?x-oss-process=image/resize,m_fill,w_200,h_200";
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	public String getId(){
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

    /**
     * Returns an empty list rather than null when the reply has no entries or fails to parse;
     * entries keep their array order.
     */
    public static List<OssPhotos> getList(String reString) {
        List<OssPhotos> list = new ArrayList<OssPhotos>();
        try {
            JSONObject data = new JSONObject(reString).getJSONObject("data");
            JSONArray jArr = data.getJSONArray("fileList");
            if (jArr != null && jArr.length() != 0) {
                for(int i = 0; i < jArr.length(); i++) {
                    JSONObject json_obj = jArr.getJSONObject(i);
                    list.add(new OssPhotos(json_obj));
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

	@Override
	public String toString() {
		return "OssPhotos{" +
				"id='" + id + '\'' +
				", src='" + src + '\'' +
				", endPoint='" + endPoint + '\'' +
				", bucket='" + bucket + '\'' +
				", image_url='" + image_url + '\'' +
				'}';
	}
}
