// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.comapi.base) BNSubject: the source of an observer event.
package com.baidu.navisdk.comapi.base;

public class BNSubject {
}
