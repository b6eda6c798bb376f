/*
 * Gives every controller subclass a TAG holding its runtime simple class name.
 */
package com.sytavo.jiaoji.controller;

public class BaseController {
    
    protected String TAG = getClass().getSimpleName();
    
}
