/*
 * Empty base class that the other table entities extend; it adds no fields or behaviour.
 */
package com.sytavo.jiaoji.db.entity;

public class BaseEntity {
}
