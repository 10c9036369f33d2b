// Stand-in for the host platform: sub types of person-change business logs.
package kd.sdk.hr.common.utils;

public enum HRSubLogTypeEnum {
    PERSON_CHANGE
}
