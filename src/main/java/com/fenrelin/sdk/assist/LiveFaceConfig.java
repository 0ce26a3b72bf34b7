package com.fenrelin.sdk.assist;

import java.util.ArrayList;
import java.util.List;

/**
 * How a liveness capture runs: camera and preview settings from the Builder, the detection mode
 * and actions the policy server chose, and the host's own preview view.
 */
public class LiveFaceConfig {

    /** Id of the host's own TextureView for the preview; Integer.MIN_VALUE: the layout's. */
    public static int textureView = Integer.MIN_VALUE;

    public int cameraOrient;
    public boolean isMultiFacesON;
    public int returnDataType;
    public int errorNum;
    /** 1: a 16:9 preview of 960x540 or more; 0: 640x480 or 320x240. */
    public int cameraSize;
    public int cameraPreviewRotate;
    /** 1001: silent liveness; 1003: with actions. */
    public int liveMode;
    /**
     * Never null on a new config; it starts empty.
     */
    public List<Integer> actionList = new ArrayList<>();
    /** 101 or 102 choose the mode here instead of asking the policy server. */
    public int mPolicy;
    public int mPort;
    public int layoutPreviewHeightSet;
    public int layoutPreviewWidthSet;

    public static class Builder {
        /**
         * build returns this same object every time, so setters called after build change configs
         * already built.
         */
        private final LiveFaceConfig config = new LiveFaceConfig();

        public Builder cameraOrient(int cameraOrient) {
            config.cameraOrient = cameraOrient;
            return this;
        }

        public Builder isMultiFacesON(boolean isMultiFacesON) {
            config.isMultiFacesON = isMultiFacesON;
            return this;
        }

        public Builder returnDataType(int returnDataType) {
            config.returnDataType = returnDataType;
            return this;
        }

        public Builder errorNum(int errorNum) {
            config.errorNum = errorNum;
            return this;
        }

        public Builder cameraSize(int cameraSize) {
            config.cameraSize = cameraSize;
            return this;
        }

        public Builder cameraPreviewRotate(int cameraPreviewRotate) {
            config.cameraPreviewRotate = cameraPreviewRotate;
            return this;
        }

        /**
         * Fields without a setter, such as liveMode, mPolicy and mPort, keep Java's defaults (0)
         * until set directly.
         */
        public LiveFaceConfig build() {
            return config;
        }
    }
}
