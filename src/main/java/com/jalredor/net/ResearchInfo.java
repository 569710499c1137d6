package com.jalredor.net;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the app's server: each call posts a form to server + call name and returns the JSON
 * reply as a String.
 */
public class ResearchInfo {

    private final OkHttpClient client = new OkHttpClient();
    private final String server;

    public ResearchInfo(String server) {
        this.server = server;
    }

    public String getUserOssPhotoList(String dirId) throws ResearchException {
        return post("getUserOssPhotoList", new FormBody.Builder().add("dirId", dirId).build());
    }

    /**
     * sort is the album's photo ids in their new order, comma-separated.
     */
    public String updateDirPhotoSort(String dirId, String sort) throws ResearchException {
        return post("updateDirPhotoSort", new FormBody.Builder().add("dirId", dirId).add("sort", sort).build());
    }

    private String post(String call, FormBody form) throws ResearchException {
        Request request = new Request.Builder().url(server + call).post(form).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ResearchException(call + ": HTTP " + response.code(), null);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new ResearchException(call + ": no answer", e);
        }
    }
}
