/*
 * Maps speed steps 1 to 17 to integer values, found either by step number or by a one-byte code;
 * both lookups fall back to SPEED_1 outside their cases.
 */
package app.pivo.android.appsdk;

enum Speed {
    SPEED_1(10), SPEED_2(20), SPEED_3(30), SPEED_4(50),
    SPEED_5(60), SPEED_6(120), SPEED_7(300), SPEED_8(600), SPEED_9(1200),
    SPEED_10(1800), SPEED_11(3600), SPEED_12(7200), SPEED_13(10800), SPEED_14(21600),
    SPEED_15(43200), SPEED_16(64800), SPEED_17(86400);

    /**
     * The speed controller uses the values of SPEED_1 to SPEED_3 as rotation speed floors.
     */
    int value;
    Speed(int i) {
        this.value = i;
    }

    int getValue() {
        return value;
    }

    /**
     * Step n gives SPEED_n, so 4 gives SPEED_4 with value 50; 0, negatives and anything above 17
     * give SPEED_1.
     */
    static Speed speed(int number) {
        switch (number) {
            case 1: return SPEED_1;
            case 2: return SPEED_2;
            case 3: return SPEED_3;
            case 4: return SPEED_4;
            case 5: return SPEED_5;
            case 6: return SPEED_6;
            case 7: return SPEED_7;
            case 8: return SPEED_8;
            case 9: return SPEED_9;
            case 10: return SPEED_10;
            case 11: return SPEED_11;
            case 12: return SPEED_12;
            case 13: return SPEED_13;
            case 14: return SPEED_14;
            case 15: return SPEED_15;
            case 16: return SPEED_16;
            case 17: return SPEED_17;
            default: return SPEED_1;
        }
    }

    /**
     * Codes 0x11 through 0x21 map in order to SPEED_1 through SPEED_17, so 0x1A gives SPEED_10;
     * every other byte gives SPEED_1.
     */
    static Speed speed(byte code) {
        switch (code) {
            case 0x11: return SPEED_1;
            case 0x12: return SPEED_2;
            case 0x13: return SPEED_3;
            case 0x14: return SPEED_4;
            case 0x15: return SPEED_5;
            case 0x16: return SPEED_6;
            case 0x17: return SPEED_7;
            case 0x18: return SPEED_8;
            case 0x19: return SPEED_9;
            case 0x1A: return SPEED_10;
            case 0x1B: return SPEED_11;
            case 0x1C: return SPEED_12;
            case 0x1D: return SPEED_13;
            case 0x1E: return SPEED_14;
            case 0x1F: return SPEED_15;
            case 0x20: return SPEED_16;
            case 0x21: return SPEED_17;
            default: return SPEED_1;
        }
    }


}
