/*
 * Numeric event codes stored as strings, one constant for each code from 1000 to 1007.
 */
package app.report;

public interface EventCodes {

    String EVENT_CODE_1000 = "1000";

    String EVENT_CODE_1001 = "1001";

    String EVENT_CODE_1002 = "1002";

    String EVENT_CODE_1003 = "1003";

    String EVENT_CODE_1004 = "1004";

    String EVENT_CODE_1005 = "1005";

    String EVENT_CODE_1006 = "1006";

    String EVENT_CODE_1007 = "1007";


}
