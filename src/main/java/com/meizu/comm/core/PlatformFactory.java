/*
 * Common entry point that getLoader returns; it builds a platform for an AdSource.
 */
package com.meizu.comm.core;

public interface PlatformFactory {
    <T extends BasePlatform> T load(AdSource api);
}
