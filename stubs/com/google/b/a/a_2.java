/*
 * Replacement for the shrunk nano-protobuf library's input buffer: hands on to the served
 * CodedInputByteBufferNano. Malformed input raises an unchecked exception.
 */
package com.google.b.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class a_2 {
    final CodedInputByteBufferNano input;

    a_2(CodedInputByteBufferNano input) {
        this.input = input;
    }

    public int a() {
        try {
            return input.readTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String i() {
        try {
            return input.readString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void a(i message) {
        try {
            input.readMessage((MessageNano) message);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
