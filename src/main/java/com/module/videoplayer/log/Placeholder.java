/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.module.videoplayer.log;

class Placeholder {
}
