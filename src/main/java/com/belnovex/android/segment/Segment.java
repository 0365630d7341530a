package com.belnovex.android.segment;

import com.belnovex.android.segment.enums.Gender;
import com.belnovex.android.segment.enums.Month;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds user attributes as strings. Numeric setters store the decimal text, e.g. setAge(30) stores
 * "30". Date setters store formatted text. A field left unset stays null.
 */
public final class Segment {

    private String identity;
    private String name;
    private String hp;
    private String email;
    private String gender;
    private String buy_date;
    private String birth_date;
    private String area;
    private String mileage;
    private String point;
    private String age;
    private String grade;
    private String login_date;
    private String marriage_date;
    private String signup_date;
    private String job;
    private String adagemail;
    private String adagappush;
    private String adagtext;
    private String agappush;
    private String adid;
    private String device_model;
    private String ischild;
    private String url;
    private String extras0;
    private String extras1;
    private String extras2;
    private String extras3;
    private String extras4;
    private String extras5;
    private String extras6;
    private String extras7;
    private String extrai0;
    private String extrai1;
    private String extrai2;
    private String extrai3;
    private String extrai4;

    /**
     * @param extra0 extra property.
     */
    public void setExtra0(String extra0) {
        this.extras0 = extra0;
    }

    /**
     * @param extra1 extra property.
     */
    public void setExtra1(String extra1) {
        this.extras1 = extra1;
    }

    /**
     * @param extra2 extra property.
     */
    public void setExtra2(String extra2) {
        this.extras2 = extra2;
    }

    /**
     * @param extra3 extra property.
     */
    public void setExtra3(String extra3) {
        this.extras3 = extra3;
    }

    /**
     * @param extra4 extra property.
     */
    public void setExtra4(String extra4) {
        this.extras4 = extra4;
    }

    /**
     * @param exti0 extra property.
     */
    public void setExtra0(int exti0) {
        // The int overloads of setExtraN write to the extraiN fields, separate from the extrasN
        // fields that the String overloads write, so both can hold a value at once.
        this.extrai0 = String.valueOf(exti0);
    }

    /**
     * @param exti1 extra property.
     */
    public void setExtra1(int exti1) {
        this.extrai1 = String.valueOf(exti1);
    }

    /**
     * @param exti2 extra property.
     */
    public void setExtra2(int exti2) {
        this.extrai2 = String.valueOf(exti2);
    }

    /**
     * @param exti3 extra property.
     */
    public void setExtra3(int exti3) {
        this.extrai3 = String.valueOf(exti3);
    }

    /**
     * @param exti4 extra property.
     */
    public void setExtra4(int exti4) {
        this.extrai4 = String.valueOf(exti4);
    }

    /**
     * @param adagemail 광고 푸시 수신 동의 Email.
     */
    public void setAdAgreeEmail(int adagemail) {
        this.adagemail = String.valueOf(adagemail);
    }

    /**
     * @param adagtext 광고 푸시 수신 동의 sms.
     */
    public void setAdAgreeSms(int adagtext) {
        this.adagtext =  String.valueOf(adagtext);
    }

    /**
     * @param adagappush 광고 푸시 수신 동의 푸시.
     */
    public void setAdAgreePush(int adagappush) {
        this.adagappush = String.valueOf(adagappush);
    }

    /**
     * @param agappush 푸시 수신 동의 푸시.
     */
    public void setAgreePush(int agappush) {
        this.agappush = String.valueOf(agappush);
    }

    /**
     * @param adid adid.
     */
    public void setAdid(String adid) {
        this.adid = adid;
    }

    /**
     * @param age 나이.
     */
    public void setAge(int age) {
        this.age = String.valueOf(age);
    }

    /**
     * @param area 지역.
     */
    public void setArea(int area) {
        this.area = String.valueOf(area);
    }

    /**
     * @param ischild 자녀 여부.
     */
    public void setChild(int ischild) {
        this.ischild = String.valueOf(ischild);
    }

    /**
     * @param year 년.
     * @param month 월.
     * @param day 일.
     */
    public void setDateOfBirth(int year, Month month, int day) {
        // A null month throws inside the try and is only printed, so birth_date keeps its earlier
        // value.
        try {
            Calendar cal = new GregorianCalendar();
			// Calendar.set takes a zero-based month, so month.getValue() must follow that
			// numbering. The default calendar is lenient, so an out-of-range day such as 32 rolls
			// into the following month instead of failing.
			cal.set(year, month.getValue(), day);
			// Only the date part is formatted, so the current time-of-day kept by the new calendar
			// never reaches the stored text.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			birth_date = simpleDate.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param device_model 디바이스 모델.
     */
    public void setDeviceModel(String device_model) {
        this.device_model = device_model;
    }

    /**
     * @param email 이메일.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param extra5 extra property.
     */
    public void setExtra5(String extra5) {
        this.extras5 = extra5;
    }

    /**
     * @param extra6 extra property.
     */
    public void setExtra6(String extra6) {
        this.extras6 = extra6;
    }

    /**
     * @param extra7 extra property.
     */
    public void setExtra7(String extra7) {
        this.extras7 = extra7;
    }

    /**
     * @param gender 회원 구분 (0: 여성회원, 1: 남성회원, 2: 성별구분 안됨).
     */
    public void setGender(Gender gender) {
        // A null gender leaves the earlier value in place, so a gender cannot be cleared through
        // this setter.
        if (gender != null) {
            this.gender = String.valueOf(gender.getValue());
        }
    }

    /**
     * @param grade 회원 등급.
     */
    public void setGrade(int grade) {
        this.grade = String.valueOf(grade);
    }

    /**
     * @param identity 고객 식별 ID.
     */
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * @param job 회원 직업.
     */
    public void setJob(int job) {
        this.job = String.valueOf(job);
    }

    /**
     * Same rules as setDateOfBirth, with a 24-hour time added, e.g. "2020-01-05 13:07:09".
     * Out-of-range hours or minutes roll over into the next unit.
     */
    public void setLoginDate(int year, Month month, int day,
                                  int hour, int minute, int second) {
        try {
            Calendar cal = new GregorianCalendar();
			cal.set(year, month.getValue(), day, hour, minute, second);
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			login_date = simpleDate.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param year 년.
     * @param month 월.
     * @param day 일.
     */
    public void setMarriageDate(int year, Month month, int day) {
        // A failure, such as a null month, is only printed and leaves marriage_date unchanged.
        try {
            Calendar cal = new GregorianCalendar();
			cal.set(year, month.getValue(), day);
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			marriage_date = simpleDate.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMileage(int mileage) {
        this.mileage = String.valueOf(mileage);
    }

    /**
     * @param name 이름.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param hp 전화번호.
     */
    public void setPhoneNumber(String hp) {
        this.hp = hp;
    }

    /**
     * @param point 현재 회원 포인트.
     */
    public void setPoint(int point) {
        this.point = String.valueOf(point);
    }

    /**
     * @param year 년.
     * @param month 월.
     * @param day 일.
     */
    public void setPurchasesDate(int year, Month month, int day) {
        // A failure is only printed and leaves buy_date unchanged.
        try {
            Calendar cal = new GregorianCalendar();
			cal.set(year, month.getValue(), day);
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			buy_date = simpleDate.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param year 년.
     * @param month 월.
     * @param day 일.
     */
    public void setSignUpDate(int year, Month month, int day) {
        // A failure is only printed and leaves signup_date unchanged.
        try {
            Calendar cal = new GregorianCalendar();
			cal.set(year, month.getValue(), day);
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			signup_date = simpleDate.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param url url.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
