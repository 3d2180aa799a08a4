/*
 * Adds no methods to WindowAttachListener; the closeable layout holds one separately.
 */
package com.meizu.comm.core;

interface ExtendedWindowListener extends WindowAttachListener{

}
