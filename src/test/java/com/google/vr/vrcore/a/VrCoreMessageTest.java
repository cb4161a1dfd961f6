/*
 * Checks that the nested-message type under test serializes through the nano protobuf runtime
 * without losing data, including fields it does not declare. It also checks that a cleared message
 * writes no bytes.
 */
package com.google.vr.vrcore.a;

import com.google.a.a.a.bb;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VrCoreMessageTest {

    private static byte[] innerMessage() throws Exception {
        // Field 3 "abc" takes 5 bytes (key, length, three chars) and field 4 with value 5 takes 2,
        // so 7 fits exactly; spare zero bytes would end up in the parsed input.
        byte[] bytes = new byte[7];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(bytes);
        out.writeString(3, "abc");
        out.writeInt32(4, 5);
        return bytes;
    }

    @Test
    public void bothFieldsAndUnknownFieldsSurviveARoundTrip() throws Exception {
        a_2.a_3 message = new a_2.a_3();
        message.a = "vr core";
        message.b = MessageNano.mergeFrom(new bb(), innerMessage());

        byte[] bytes = MessageNano.toByteArray(message);
        // The reported serialized size must match the bytes actually written.
        assertEquals(bytes.length, message.getSerializedSize());

        a_2.a_3 read = MessageNano.mergeFrom(new a_2.a_3(), bytes);
        assertEquals("vr core", read.a);
        assertArrayEquals(innerMessage(), MessageNano.toByteArray(read.b));
        assertArrayEquals(bytes, MessageNano.toByteArray(read));

        byte[] withUnknown = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, withUnknown, 0, bytes.length);
        // 5 << 3 is the key of field 5 with wire type 0 (varint), and 9 is its value; the test
        // expects this undeclared field to be kept and written back unchanged.
        withUnknown[bytes.length] = 5 << 3;
        withUnknown[bytes.length + 1] = 9;
        a_2.a_3 kept = MessageNano.mergeFrom(new a_2.a_3(), withUnknown);
        assertArrayEquals(withUnknown, MessageNano.toByteArray(kept));
    }

    @Test
    public void aClearedMessageWritesNothing() throws Exception {
        a_2.a_3 message = new a_2.a_3();
        message.a = "x";
        message.clear();
        assertNull(message.a);
        // Once cleared, the message is expected to encode to zero bytes.
        assertEquals(0, MessageNano.toByteArray(message).length);
    }
}
