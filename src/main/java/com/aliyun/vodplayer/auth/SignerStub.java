/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.aliyun.vodplayer.auth;

class SignerStub {
}
