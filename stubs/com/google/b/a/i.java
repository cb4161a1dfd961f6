/*
 * Replacement for the shrunk nano-protobuf library's message type: what a message can do, handed
 * on to the served protobuf-javanano (com.google.protobuf.nano.MessageNano) by c.
 */
package com.google.b.a;

public interface i {
    i mergeFrom(a_2 in);

    void writeTo(b_2 out) throws b_2.a_2;
}
