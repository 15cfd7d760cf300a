/*
 * Declares a package-private class that has no members.
 */
package com.telink.sig.mesh.util;

class MeshUtils {
}
