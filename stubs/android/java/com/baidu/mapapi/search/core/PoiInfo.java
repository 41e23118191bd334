/*
 * Stand-in for Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo: a point of interest found
 * near a reverse-geocoded point (here: a place of the stand-in's place list).
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
}
