package com.talrinor.payment.quanotor.util;

public class ByteArrays {
	
	/**
	 * 从from开始（含from），to结束（不含to）复制byte数组
	 * 当from == to的时候，返回空的byte数组
	 * 
	 * @param input		源数组
	 * @param from		开始索引（含）
	 * @param to		结束索引（不含）
	 * @return			子数组
	 */
    public static byte[] copyOfRange(byte[] input, int from, int to) {
    	// Rejects a reversed range before any bounds check; from equal to to yields an empty
    	// array.
    	if(from > to) throw new IllegalArgumentException();
    	
    	int originLength = input.length;
    	if(from < 0 || from > originLength) 
    		throw new ArrayIndexOutOfBoundsException();
    	
    	int copyLength = to - from;
    	// The copy is clipped at the source end, so with length 5, from 3 and to 8 only 2 bytes
    	// are copied.
    	int resultLength = Math.min(copyLength, originLength - from);
    	
    	// The result always has to minus from bytes; positions past the source end stay zero.
    	byte[] result = new byte[copyLength];
    	System.arraycopy(input, from, result, 0, resultLength);
    	return result;
    }
}
