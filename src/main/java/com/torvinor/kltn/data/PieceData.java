/*
 * Pairs a fixed piece number with a position that can change.
 */
package com.torvinor.kltn.data;

public class PieceData {
    public final Integer no;
    public Integer pos;

    public PieceData(int no, int pos) {
        this.no = no;
        this.pos = pos;
    }
}
