/*
 * Empty base type with no fields or methods of its own.
 */
package com.opera.max.core.web;

public class TrafficRecordBase {
	
}
