/*
 * Holds four public int constants with fixed values; the class declares no methods and no state.
 */
package com.mbridge.msdk.video.dynview.inter.hPO.cxnegkocginxtnzdkinzfct;

public final class jwvljyvlwypsbvlvqqpjmplwayvra {
    public static final int DPFEHFPPWX = -762072629;
    public static final int GEWRUZUDKX = 987353904;
    public static final int IIVIHAUAOS = -1407537234;
    public static final int XUPISNGRBE = 625489615;
}
