/*
 * Encodes and decodes one report record in the protocol buffers wire format, through the nano
 * runtime's output and input buffers. ReportData holds 54 singular fields, numbered 1 to 54 in
 * declaration order. writeTo and computeSerializedSize walk the fields in the same order and skip
 * the same default values, so the size they report matches the bytes written. mergeFrom reads tags
 * until the input ends and fills in each field it recognises. The two parseFrom methods start from
 * a freshly cleared message, so any field missing from the input keeps its default.
 */
package com.qualefen.base.protocol.nano;

import java.io.IOException;

/**
 * Declares no methods of its own and only nests the message class, so callers refer to it as
 * DataManager.ReportData.
 */
public interface DataManager {

    /**
     * Mutable message with public fields; instances are not synchronised, so one thread should
     * fill, write or merge a given instance at a time.
     */
    final class ReportData extends MessageNano {
        /**
         * Volatile so that a thread reading the field outside the lock sees a fully published
         * array under the double-checked locking in emptyArray.
         */
        private static volatile ReportData[] _emptyArray;
        /**
         * Returns one shared zero-length array, created on first use, so callers that need an
         * empty ReportData[] do not allocate a new one each time.
         */
        public static ReportData[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock because another thread may have created the
                    // array between the first check and acquiring the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new ReportData[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Each field is written under the number of its position in this list, from sessionId as 1
         * to definedKv as 54; the int and long fields travel as varints and the strings as
         * length-delimited UTF-8.
         */
        public String sessionId;
        public String brand;
        public String model;
        public String deviceID;
        public String ruid;
        public String corpid;
        public String clientId;
        public String version;
        public int osType;
        public String appVersion;
        public String appName;
        public String appPackage;
        public String androidVersion;
        public String className;
        public String stackMsg;
        public int env;
        public String appModuleName;
        public int netType;
        public long ctime;
        public int stackMsgType;
        public int errorPlatformType;
        public String sdkVersion;
        public long duration;
        public String appStartupTimes;
        public String netEquipment;
        public String errorType;
        public String errorSource;
        public String requestType;
        public String status;
        public String request;
        public String response;
        public String customizationError;
        public String cpu;
        public String memory;
        public String storage;
        public String batteryPerformance;
        public String jsRole;
        public String jsScene;
        public String source;
        public int errorSourceType;
        public String optJson;
        public String ovCorpId;
        public String mcc;
        public String cn;
        public String cl;
        public String mobileModel;
        public String mnc;
        public String vga;
        public String dpi;
        public String country;
        public String cpuAbi;
        public String platform;
        public String stackMsgDetail;
        public String definedKv;

        /**
         * Runs clear so every string field starts as "" rather than null, which writeTo and
         * computeSerializedSize depend on, since they call equals on each string.
         */
        public ReportData() {
            clear();
        }

        /**
         * Resets every field to the default that writeTo skips, so a cleared message serialises to
         * nothing from its own fields. It returns this so the call can be chained, as parseFrom
         * relies on through the constructor.
         */
        public ReportData clear() {
            sessionId = "";
            brand = "";
            model = "";
            deviceID = "";
            ruid = "";
            corpid = "";
            clientId = "";
            version = "";
            osType = 0;
            appVersion = "";
            appName = "";
            appPackage = "";
            androidVersion = "";
            className = "";
            stackMsg = "";
            env = 0;
            appModuleName = "";
            netType = 0;
            ctime = 0L;
            stackMsgType = 0;
            errorPlatformType = 0;
            sdkVersion = "";
            duration = 0L;
            appStartupTimes = "";
            netEquipment = "";
            errorType = "";
            errorSource = "";
            requestType = "";
            status = "";
            request = "";
            response = "";
            customizationError = "";
            cpu = "";
            memory = "";
            storage = "";
            batteryPerformance = "";
            jsRole = "";
            jsScene = "";
            source = "";
            errorSourceType = 0;
            optJson = "";
            ovCorpId = "";
            mcc = "";
            cn = "";
            cl = "";
            mobileModel = "";
            mnc = "";
            vga = "";
            dpi = "";
            country = "";
            cpuAbi = "";
            platform = "";
            stackMsgDetail = "";
            definedKv = "";
            // Marks the cached size as not yet computed, so stale sizes from before the reset are
            // not reused after the fields change.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Example: with sessionId "abc" this writes the tag byte 10 (field 1 shifted left 3,
            // or-ed with wire type 2), a length byte 3, then the three UTF-8 bytes.
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            if (!this.brand.equals("")) {
                output.writeString(2, this.brand);
            }
            if (!this.model.equals("")) {
                output.writeString(3, this.model);
            }
            if (!this.deviceID.equals("")) {
                output.writeString(4, this.deviceID);
            }
            if (!this.ruid.equals("")) {
                output.writeString(5, this.ruid);
            }
            if (!this.corpid.equals("")) {
                output.writeString(6, this.corpid);
            }
            if (!this.clientId.equals("")) {
                output.writeString(7, this.clientId);
            }
            if (!this.version.equals("")) {
                output.writeString(8, this.version);
            }
            // Example: osType 1 is written as tag byte 72 (field 9 shifted left 3, wire type 0)
            // followed by the varint 1; a negative value is sign-extended and takes ten varint
            // bytes.
            if (this.osType != 0) {
                output.writeInt32(9, this.osType);
            }
            if (!this.appVersion.equals("")) {
                output.writeString(10, this.appVersion);
            }
            if (!this.appName.equals("")) {
                output.writeString(11, this.appName);
            }
            if (!this.appPackage.equals("")) {
                output.writeString(12, this.appPackage);
            }
            if (!this.androidVersion.equals("")) {
                output.writeString(13, this.androidVersion);
            }
            if (!this.className.equals("")) {
                output.writeString(14, this.className);
            }
            if (!this.stackMsg.equals("")) {
                output.writeString(15, this.stackMsg);
            }
            // From field 16 on, the tag itself is 128 or more, so it takes two varint bytes
            // instead of one.
            if (this.env != 0) {
                output.writeInt32(16, this.env);
            }
            if (!this.appModuleName.equals("")) {
                output.writeString(17, this.appModuleName);
            }
            if (this.netType != 0) {
                output.writeInt32(18, this.netType);
            }
            // Written as a 64-bit varint, so a large positive value such as a millisecond count
            // grows to several bytes, while 0 is skipped entirely.
            if (this.ctime != 0L) {
                output.writeInt64(19, this.ctime);
            }
            if (this.stackMsgType != 0) {
                output.writeInt32(20, this.stackMsgType);
            }
            if (this.errorPlatformType != 0) {
                output.writeInt32(21, this.errorPlatformType);
            }
            if (!this.sdkVersion.equals("")) {
                output.writeString(22, this.sdkVersion);
            }
            if (this.duration != 0L) {
                output.writeInt64(23, this.duration);
            }
            if (!this.appStartupTimes.equals("")) {
                output.writeString(24, this.appStartupTimes);
            }
            if (!this.netEquipment.equals("")) {
                output.writeString(25, this.netEquipment);
            }
            if (!this.errorType.equals("")) {
                output.writeString(26, this.errorType);
            }
            if (!this.errorSource.equals("")) {
                output.writeString(27, this.errorSource);
            }
            if (!this.requestType.equals("")) {
                output.writeString(28, this.requestType);
            }
            if (!this.status.equals("")) {
                output.writeString(29, this.status);
            }
            if (!this.request.equals("")) {
                output.writeString(30, this.request);
            }
            if (!this.response.equals("")) {
                output.writeString(31, this.response);
            }
            if (!this.customizationError.equals("")) {
                output.writeString(32, this.customizationError);
            }
            if (!this.cpu.equals("")) {
                output.writeString(33, this.cpu);
            }
            if (!this.memory.equals("")) {
                output.writeString(34, this.memory);
            }
            if (!this.storage.equals("")) {
                output.writeString(35, this.storage);
            }
            if (!this.batteryPerformance.equals("")) {
                output.writeString(36, this.batteryPerformance);
            }
            if (!this.jsRole.equals("")) {
                output.writeString(37, this.jsRole);
            }
            if (!this.jsScene.equals("")) {
                output.writeString(38, this.jsScene);
            }
            if (!this.source.equals("")) {
                output.writeString(39, this.source);
            }
            if (this.errorSourceType != 0) {
                output.writeInt32(40, this.errorSourceType);
            }
            if (!this.optJson.equals("")) {
                output.writeString(41, this.optJson);
            }
            if (!this.ovCorpId.equals("")) {
                output.writeString(42, this.ovCorpId);
            }
            if (!this.mcc.equals("")) {
                output.writeString(43, this.mcc);
            }
            if (!this.cn.equals("")) {
                output.writeString(44, this.cn);
            }
            if (!this.cl.equals("")) {
                output.writeString(45, this.cl);
            }
            if (!this.mobileModel.equals("")) {
                output.writeString(46, this.mobileModel);
            }
            if (!this.mnc.equals("")) {
                output.writeString(47, this.mnc);
            }
            if (!this.vga.equals("")) {
                output.writeString(48, this.vga);
            }
            if (!this.dpi.equals("")) {
                output.writeString(49, this.dpi);
            }
            if (!this.country.equals("")) {
                output.writeString(50, this.country);
            }
            if (!this.cpuAbi.equals("")) {
                output.writeString(51, this.cpuAbi);
            }
            if (!this.platform.equals("")) {
                output.writeString(52, this.platform);
            }
            if (!this.stackMsgDetail.equals("")) {
                output.writeString(53, this.stackMsgDetail);
            }
            if (!this.definedKv.equals("")) {
                output.writeString(54, this.definedKv);
            }
            // Called after all 54 fields, so whatever the base class writes comes last in the
            // output.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's share so it is counted exactly once, matching the
            // single super.writeTo call.
            int size = super.computeSerializedSize();

            if (!this.sessionId.equals("")) {
                // A string costs its tag, a varint length prefix and its UTF-8 bytes; sessionId
                // "abc" adds 1 + 1 + 3 = 5.
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
            }
            if (!this.brand.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.brand);
            }
            if (!this.model.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.model);
            }
            if (!this.deviceID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.deviceID);
            }
            if (!this.ruid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.ruid);
            }
            if (!this.corpid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.corpid);
            }
            if (!this.clientId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.clientId);
            }
            if (!this.version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.version);
            }
            if (this.osType != 0) {
                // Uses the int32 size rule, under which a negative value counts as ten varint
                // bytes plus the tag, matching how writeInt32 encodes it.
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.osType);
            }
            if (!this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.appVersion);
            }
            if (!this.appName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.appName);
            }
            if (!this.appPackage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.appPackage);
            }
            if (!this.androidVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.androidVersion);
            }
            if (!this.className.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.className);
            }
            if (!this.stackMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.stackMsg);
            }
            if (this.env != 0) {
                // Field 16 needs a two-byte tag, so env 1 adds 2 + 1 = 3 bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(16, this.env);
            }
            if (!this.appModuleName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, this.appModuleName);
            }
            if (this.netType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(18, this.netType);
            }
            if (this.ctime != 0L) {
                // Counted with the int64 rule to match writeInt64 in writeTo.
                size += CodedOutputByteBufferNano.computeInt64Size(19, this.ctime);
            }
            if (this.stackMsgType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(20, this.stackMsgType);
            }
            if (this.errorPlatformType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(21, this.errorPlatformType);
            }
            if (!this.sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(22, this.sdkVersion);
            }
            if (this.duration != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(23, this.duration);
            }
            if (!this.appStartupTimes.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(24, this.appStartupTimes);
            }
            if (!this.netEquipment.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(25, this.netEquipment);
            }
            if (!this.errorType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(26, this.errorType);
            }
            if (!this.errorSource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(27, this.errorSource);
            }
            if (!this.requestType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(28, this.requestType);
            }
            if (!this.status.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(29, this.status);
            }
            if (!this.request.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(30, this.request);
            }
            if (!this.response.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(31, this.response);
            }
            if (!this.customizationError.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(32, this.customizationError);
            }
            if (!this.cpu.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(33, this.cpu);
            }
            if (!this.memory.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(34, this.memory);
            }
            if (!this.storage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(35, this.storage);
            }
            if (!this.batteryPerformance.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(36, this.batteryPerformance);
            }
            if (!this.jsRole.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(37, this.jsRole);
            }
            if (!this.jsScene.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(38, this.jsScene);
            }
            if (!this.source.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(39, this.source);
            }
            if (this.errorSourceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(40, this.errorSourceType);
            }
            if (!this.optJson.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(41, this.optJson);
            }
            if (!this.ovCorpId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(42, this.ovCorpId);
            }
            if (!this.mcc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(43, this.mcc);
            }
            if (!this.cn.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(44, this.cn);
            }
            if (!this.cl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(45, this.cl);
            }
            if (!this.mobileModel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(46, this.mobileModel);
            }
            if (!this.mnc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(47, this.mnc);
            }
            if (!this.vga.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(48, this.vga);
            }
            if (!this.dpi.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(49, this.dpi);
            }
            if (!this.country.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(50, this.country);
            }
            if (!this.cpuAbi.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(51, this.cpuAbi);
            }
            if (!this.platform.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(52, this.platform);
            }
            if (!this.stackMsgDetail.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(53, this.stackMsgDetail);
            }
            if (!this.definedKv.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(54, this.definedKv);
            }
            // Returned as is; nothing here stores it in cachedSize.
            return size;
        }

        @Override
        public ReportData mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Runs until a zero tag or an unknown field that the skip routine will not consume;
            // each recognised tag reads exactly one value.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 is never a valid field tag in the wire format, so it ends the
                    // message and returns what was read.
                    case 0:
                        return this;
                    // Tags not listed below are passed to parseUnknownField, which gets no
                    // reference to this message, so their contents are not kept here and are not
                    // written back out by writeTo. A false result stops reading. A known field
                    // number with an unexpected wire type also lands here: field 1 sent as a
                    // varint has tag 8, not 10, so it is skipped rather than stored in sessionId.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 is field 1 shifted left 3 and or-ed with wire type 2 (length-delimited);
                    // each string case below follows the same rule.
                    case 10: {
                        this.sessionId = input.readString();
                        break;
                    }
                    case 18: {
                        this.brand = input.readString();
                        break;
                    }
                    case 26: {
                        this.model = input.readString();
                        break;
                    }
                    case 34: {
                        this.deviceID = input.readString();
                        break;
                    }
                    case 42: {
                        this.ruid = input.readString();
                        break;
                    }
                    case 50: {
                        this.corpid = input.readString();
                        break;
                    }
                    case 58: {
                        this.clientId = input.readString();
                        break;
                    }
                    case 66: {
                        this.version = input.readString();
                        break;
                    }
                    // 72 is field 9 shifted left 3 with wire type 0 (varint); the int and long
                    // cases use wire type 0, so their tags are multiples of 8.
                    case 72: {
                        this.osType = input.readInt32();
                        break;
                    }
                    case 82: {
                        this.appVersion = input.readString();
                        break;
                    }
                    case 90: {
                        this.appName = input.readString();
                        break;
                    }
                    case 98: {
                        this.appPackage = input.readString();
                        break;
                    }
                    case 106: {
                        this.androidVersion = input.readString();
                        break;
                    }
                    case 114: {
                        this.className = input.readString();
                        break;
                    }
                    case 122: {
                        this.stackMsg = input.readString();
                        break;
                    }
                    // 128 is field 16 with wire type 0, the first tag needing two varint bytes.
                    case 128: {
                        this.env = input.readInt32();
                        break;
                    }
                    case 138: {
                        this.appModuleName = input.readString();
                        break;
                    }
                    case 144: {
                        this.netType = input.readInt32();
                        break;
                    }
                    // 152 is field 19 with wire type 0, read as a 64-bit value to fill the long
                    // field.
                    case 152: {
                        this.ctime = input.readInt64();
                        break;
                    }
                    case 160: {
                        this.stackMsgType = input.readInt32();
                        break;
                    }
                    case 168: {
                        this.errorPlatformType = input.readInt32();
                        break;
                    }
                    case 178: {
                        this.sdkVersion = input.readString();
                        break;
                    }
                    case 184: {
                        this.duration = input.readInt64();
                        break;
                    }
                    case 194: {
                        this.appStartupTimes = input.readString();
                        break;
                    }
                    case 202: {
                        this.netEquipment = input.readString();
                        break;
                    }
                    case 210: {
                        this.errorType = input.readString();
                        break;
                    }
                    case 218: {
                        this.errorSource = input.readString();
                        break;
                    }
                    case 226: {
                        this.requestType = input.readString();
                        break;
                    }
                    case 234: {
                        this.status = input.readString();
                        break;
                    }
                    case 242: {
                        this.request = input.readString();
                        break;
                    }
                    case 250: {
                        this.response = input.readString();
                        break;
                    }
                    case 258: {
                        this.customizationError = input.readString();
                        break;
                    }
                    case 266: {
                        this.cpu = input.readString();
                        break;
                    }
                    case 274: {
                        this.memory = input.readString();
                        break;
                    }
                    case 282: {
                        this.storage = input.readString();
                        break;
                    }
                    case 290: {
                        this.batteryPerformance = input.readString();
                        break;
                    }
                    case 298: {
                        this.jsRole = input.readString();
                        break;
                    }
                    case 306: {
                        this.jsScene = input.readString();
                        break;
                    }
                    case 314: {
                        this.source = input.readString();
                        break;
                    }
                    // 320 is field 40 with wire type 0, the last varint field in the message.
                    case 320: {
                        this.errorSourceType = input.readInt32();
                        break;
                    }
                    case 330: {
                        this.optJson = input.readString();
                        break;
                    }
                    case 338: {
                        this.ovCorpId = input.readString();
                        break;
                    }
                    case 346: {
                        this.mcc = input.readString();
                        break;
                    }
                    case 354: {
                        this.cn = input.readString();
                        break;
                    }
                    case 362: {
                        this.cl = input.readString();
                        break;
                    }
                    case 370: {
                        this.mobileModel = input.readString();
                        break;
                    }
                    case 378: {
                        this.mnc = input.readString();
                        break;
                    }
                    case 386: {
                        this.vga = input.readString();
                        break;
                    }
                    case 394: {
                        this.dpi = input.readString();
                        break;
                    }
                    case 402: {
                        this.country = input.readString();
                        break;
                    }
                    case 410: {
                        this.cpuAbi = input.readString();
                        break;
                    }
                    case 418: {
                        this.platform = input.readString();
                        break;
                    }
                    case 426: {
                        this.stackMsgDetail = input.readString();
                        break;
                    }
                    // 434 is field 54 with wire type 2, the highest field number; a new field 55
                    // string would use 442.
                    case 434: {
                        this.definedKv = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh message and fills it from the whole byte array through
         * MessageNano.mergeFrom, which declares InvalidProtocolBufferNanoException for bytes it
         * cannot parse.
         */
        public static ReportData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportData(), data);
        }

        /**
         * Reads from a buffer the caller already positioned, stopping at the first zero tag or at
         * an unknown field that is not consumed, which the mergeFrom loop handles.
         */
        public static ReportData parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReportData().mergeFrom(input);
        }
    }
}
