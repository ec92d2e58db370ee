package com.welvelor.android.net.client;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the parts of a multipart request for a Retrofit @PartMap. A file part carries its file
 * name, so the server receives it as an uploaded file.
 */
public class RequestParams {

    private final Map<String, RequestBody> parts = new LinkedHashMap<>();

    public static RequestParams create() {
        return new RequestParams();
    }

    public RequestParams addPart(String name, String value) {
        parts.put(name, RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value == null ? "" : value));
        return this;
    }

    public RequestParams addPart(String name, File file) {
        // Retrofit writes the map key into Content-Disposition as name="<key>", so the key also
        // closes the name and adds the filename.
        parts.put(name + "\"; filename=\"" + file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public Map<String, RequestBody> getParts() {
        return parts;
    }
}
