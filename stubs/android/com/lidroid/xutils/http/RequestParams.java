// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: form fields of a request.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** A query field: HttpUtils sends a GET's fields in its query string, as it does body fields. */
    public void addQueryStringParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The fields as application/x-www-form-urlencoded UTF-8 text (a null value is sent empty). */
    public String toFormString() {
        StringBuilder form = new StringBuilder();
        for (String[] param : bodyParams) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param[0], StandardCharsets.UTF_8)).append('=');
            if (param[1] != null) {
                form.append(URLEncoder.encode(param[1], StandardCharsets.UTF_8));
            }
        }
        return form.toString();
    }
}
