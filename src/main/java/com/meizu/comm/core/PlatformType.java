/*
 * The two kinds of ad source in a block: prior sources, tried in index order, and normal
 * (generic) sources, chosen by weight.
 */
package com.meizu.comm.core;

public enum PlatformType {
    Prior, Normal
}
