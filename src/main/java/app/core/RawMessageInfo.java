/*
 * Holds a protobuf message's raw schema description: the default instance, the info string and its
 * companion objects. A flags int is decoded once in the constructor from the string's leading
 * chars. getSyntax reads bit 0 of those flags and isMessageSetWireFormat reads bit 1.
 */
package app.core;

import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.ProtoSyntax;

public final class RawMessageInfo implements MessageInfo {
    public final MessageLite defaultInstance;
    public final int flags;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(MessageLite defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
        // Flags are encoded in 13-bit chunks while the char is in the surrogate range.
        int value = info.charAt(0);
        // A first char below 55296 is the whole flags value. For example, 'A' (65) has bit 0 set,
        // so getSyntax reports PROTO2, and bit 1 clear, so the wire format is not message set.
        if (value < 55296) {
            this.flags = value;
            return;
        }
        // Example: the chars 0xD801 then 'A' give 0x1801 | 65 << 13, which is 538625. An empty
        // info string, or one that ends inside the chunk run, makes charAt throw
        // StringIndexOutOfBoundsException.
        int result = value & 8191;
        int shift = 13;
        int index = 1;
        while (true) {
            int i = index + 1;
            int value2 = info.charAt(index);
            if (value2 >= 55296) {
                result |= (value2 & 8191) << shift;
                shift += 13;
                index = i;
            } else {
                this.flags = (value2 << shift) | result;
                return;
            }
        }
    }

    @Override
    public ProtoSyntax getSyntax() {
        if ((this.flags & 1) == 1) {
            return ProtoSyntax.PROTO2;
        }
        return ProtoSyntax.PROTO3;
    }

    @Override
    public boolean isMessageSetWireFormat() {
        if ((this.flags & 2) == 2) {
            return true;
        }
        return false;
    }

    @Override
    public MessageLite getDefaultInstance() {
        return this.defaultInstance;
    }

    public String getStringInfo() {
        return this.info;
    }

    public Object[] getObjects() {
        return this.objects;
    }
}
