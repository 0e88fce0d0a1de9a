/*
 * Declares an empty package-private class with no members.
 */
package com.peldazo.eshowmedia.media;

class MediaStub {
}
