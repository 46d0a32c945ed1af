/*
 * Holds a phone number, an integer code type and an SMS code, all public.
 */
package models;

public class SmsCodeRequest {
    public String phoneNumber;
    public int codeType;
    public String smsCode;
}
