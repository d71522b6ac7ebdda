/*
 * Stand-in for Baidu location's BDLocation (not served by any registry): only the type is used.
 */
package com.baidu.location;

public class BDLocation {
}
