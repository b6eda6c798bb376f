/*
 * Empty common supertype extended by several plain data beans; declares no members.
 */
package com.sytavo.jiaoji.bean;

public class BaseBean {
}
