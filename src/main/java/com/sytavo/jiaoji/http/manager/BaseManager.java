/*
 * Holds one Gson instance per manager, built on construction, for subclasses.
 */
package com.sytavo.jiaoji.http.manager;

import com.google.gson.Gson;

public class BaseManager
{

    protected Gson gson;

    protected BaseManager()
    {
        gson = new Gson();
    }
}
