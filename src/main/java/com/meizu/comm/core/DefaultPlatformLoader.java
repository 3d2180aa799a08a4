/*
 * Fallback loader for other types. It registers no classes, so load always returns null.
 */
package com.meizu.comm.core;

class DefaultPlatformLoader extends BasePlatformLoader {
}
