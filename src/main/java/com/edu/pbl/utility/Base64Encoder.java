/*
 * Encodes bytes as standard padded Base64 text, using the A-Z, a-z, 0-9, '+', '/' alphabet built
 * once in the static initializer. encode walks the input in whole three-byte groups and splits
 * each 24 bits into four 6-bit indices into ENCODE_TABLE. It then handles a one- or two-byte tail
 * with '=' padding, so the output length is always a multiple of four. DECODE_TABLE holds the
 * reverse mapping from ASCII code to 6-bit value, with -1 for any character outside the alphabet.
 */
package com.edu.pbl.utility;

public class Base64Encoder {
    private static char PAD_CHAR = '=';
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    static {
        int i;
        int j;

        // 初始化所有解码字符都为无效字符
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        // 初始化大写字母
        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        // 初始化小写字母
        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // 初始化数字 0 - 9
        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        // 初始化剩余的有效字符
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // 初始化编码表，用于编码过程
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    // 将字节编码到Base64字符流中
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }

        // Sizes are counted in bits, so a remainder of 8 or 16 means one or two bytes are left
        // after the full groups. For 4 bytes, totalSize is 32, giving one triplet plus remainder
        // 8, so 2 groups and 8 output chars.
        int totalSize = data.length * 8;
        if (totalSize == 0) {
            return "";
        }

        int remainder = totalSize % 24;

        int numberTriplets = totalSize / 24;
        int lines = numberTriplets;
        if (remainder != 0) {
            lines += 1;
        }
        char[] encodedData = new char[lines * 4];

        // 在循环处理过程中，我们使用掩码和一些转换将字节分解和重组为符合base64规则的字符
        byte byte0;
        byte byte1;
        byte byte2;
        byte byte2_first6;
        byte byte2_last2;
        byte byte1_first4;
        byte byte1_last4;
        byte byte0_first6;
        int charIndex = 0;
        int index = 0;

        for (int i = 0; i < numberTriplets; i++) {
            byte0 = data[index++];
            byte1 = data[index++];
            byte2 = data[index++];

            // byte1的低4位
            byte1_last4 = (byte) (byte1 & 0x0f);
            // byte0的低2位
            byte0_first6 = (byte) (byte0 & 3);

            // Java bytes are signed and >> copies the sign bit, so a byte with its top bit set
            // gains extra high 1 bits when shifted; the XOR clears them. For (byte) 0xFF, the
            // shift still gives all ones, and XOR 0xc0 leaves 63.
            byte2_first6 = (byte) (byte0 >> 2);
            if ((byte0 & 0x80) != 0) {
                byte2_first6 ^= 0xc0;
            }

            byte2_last2 = (byte) (byte1 >> 4);
            if ((byte1 & 0x80) != 0) {
                byte2_last2 ^= 0xf0;
            }

            byte1_first4 = (byte) (byte2 >> 6);
            if ((byte2 & 0x80) != 0) {
                byte1_first4 ^= 0xfc;
            }

            // 得到编码后输出流的下一个字符
            encodedData[charIndex++] = ENCODE_TABLE[byte2_first6];
            // Worked example: "Man" is 77, 97, 110, and the four indices come out 19, 22, 5, 46,
            // giving "TWFu". The second index joins byte0's low 2 bits with byte1's high 4 bits;
            // the third joins byte1's low 4 bits with byte2's high 2.
            encodedData[charIndex++] = ENCODE_TABLE[(byte0_first6 << 4) | byte2_last2];
            encodedData[charIndex++] = ENCODE_TABLE[(byte1_last4 << 2) | byte1_first4];
            encodedData[charIndex++] = ENCODE_TABLE[(byte2 & 0x3f)];
        }

        // The second character comes from the byte's low 2 bits shifted left with zero fill, and
        // two '=' pads follow.
        if (remainder == 8) {
            // 余下的字符组成了完整的字节（8位2进制），因为完整的字节的转换需要2个Base64字符，所以得到2个字符
            byte0 = data[index];
            byte0_first6 = (byte) (byte0 & 3);
            byte2_first6 = (byte) (byte0 >> 2);
            if ((byte0 & 0x80) != 0) {
                byte2_first6 ^= 0xc0;
            }

            encodedData[charIndex++] = ENCODE_TABLE[byte2_first6];
            encodedData[charIndex++] = ENCODE_TABLE[(byte0_first6 << 4)];
            encodedData[charIndex++] = PAD_CHAR;
            encodedData[charIndex++] = PAD_CHAR;
        } else if (remainder == 16) {
            // 余下的字符组成了完整字节加上2位，因此需要得到三个base64字符加上一个填补字符
            byte0 = data[index++];
            byte1 = data[index];

            /**
             * 余下的数据开始的2位，需要截断到下一个base64字符
             * - 低的4位将合并到下一个base64字符中
             */
            byte1_last4 = (byte) (byte1 & 0x0f);
            byte0_first6 = (byte) (byte0 & 3);

            byte2_first6 = (byte) (byte0 >> 2);
            if ((byte0 & 0x80) != 0) {
                byte2_first6 ^= 0xc0;
            }

            /**
             * 余下的6位合并到前面剩下的位之后。高的2位能被使用
             */
            byte1_first4 = (byte) (byte1 >> 4);
            if ((byte1 & 0x80) != 0) {
                byte1_first4 ^= 0xf0;
            }

            // The 16 leftover bits are padded with two zero bits to make three characters, then a
            // single '=' follows.
            encodedData[charIndex++] = ENCODE_TABLE[byte2_first6];
            encodedData[charIndex++] = ENCODE_TABLE[byte0_first6 << 4 | byte1_first4];
            encodedData[charIndex++] = ENCODE_TABLE[(byte1_last4 << 2)];
            encodedData[charIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }
}
