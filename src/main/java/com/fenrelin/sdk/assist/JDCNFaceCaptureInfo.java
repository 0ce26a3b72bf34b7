package com.fenrelin.sdk.assist;

/**
 * What the engine found in one preview frame; the engine reports its findings through the
 * activity's JDCNLiveCallback methods.
 */
public class JDCNFaceCaptureInfo {
}
