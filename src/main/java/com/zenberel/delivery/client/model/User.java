/*
 * Persists the signed-in user's profile in the "user" table and refreshes it from the server. As
 * an UpdatableModel, it supplies a PROFILE request, and parseAndSave maps the JSON reply onto the
 * annotated fields and then calls save(), which stores the row through the column mapping. Several
 * JSON keys differ from the column names, and the e-mail notification flag is inverted. The
 * getters only expose the stored fields.
 */
package com.zenberel.delivery.client.model;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "user")
public class User extends UpdatableModel {

    private static String TAG = User.class.getSimpleName();

    @Column(name = "userId")
    long userId;

    @Column(name = "name")
    String name;

    @Column(name = "surname")
    String surname;

    @Column(name = "middle_name")
    String middlename;

    @Column(name = "phone")
    String phone;

    @Column(name = "email")
    String email;

    @Column(name = "buyoutAllowed")
    boolean buyoutAllowed;

    @Column(name = "passport_name")
    String passportName;

    @Column(name = "passport_surname")
    String passportSurname;

    @Column(name = "passport_number")
    String passportNumber;

    @Column(name = "passport_issuer")
    String passportIssuer;

    @Column(name = "passport_issue_date")
    LocalDate passportIssueDate;

    @Column(name = "passport_address")
    String passportAddress;

    @Column(name = "passport_birth_date")
    LocalDate birthDate;

    @Column(name = "email_notifications_enabled")
    boolean emailNotificationsEnabled;

    @Column(name = "email_news_enabled")
    boolean emailNewsEnabled;

    /**
     * The default of true holds for a new object until the server sends a non-null
     * is_stripe_token_required.
     */
    @Column(name = "stripe_token_required")
    boolean stripeTokenRequired = true;

    boolean pushNotificationsEnabled;

    @Override
    protected long getUpdatePeriod() {
        return 0;
    }

    @Override
    protected Request getUpdateRequest() {
        return new Request(Method.PROFILE);
    }

    @Override
    protected void parseAndSave(Response response) throws JSONException {
        JSONObject json = response.getJson();
        // JSONObject.get throws JSONException for a missing key, so every key read this way must
        // be present. The exception leaves the method before save() runs, though fields assigned
        // earlier keep their new values.
        userId = ParseUtils.objToLong(json.get("user_id"));
        name = ParseUtils.objToStr(json.get("user_name"));
        surname = ParseUtils.objToStr(json.get("user_surname"));
        middlename = ParseUtils.objToStr(json.get("user_middlename"));
        buyoutAllowed = ParseUtils.objToBoolean(json.get("is_buyout_allowed"));
        email = ParseUtils.objToStr(json.get("email"));
        passportNumber = ParseUtils.objToStr(json.get("passport_number"));
        passportName = ParseUtils.objToStr(json.get("passport_name"));
        passportSurname = ParseUtils.objToStr(json.get("passport_surname"));
        passportIssuer = ParseUtils.objToStr(json.get("passport_issuer"));
        phone = ParseUtils.objToStr(json.get("phone"));
        // The server's passport_registration value fills the passport_address column.
        passportAddress = ParseUtils.objToStr(json.get("passport_registration"));
        // The server flag means "do not disturb", so it is negated: is_email_dnd true gives
        // emailNotificationsEnabled false.
        emailNotificationsEnabled = !ParseUtils.objToBoolean(json.get("is_email_dnd"));
        emailNewsEnabled = ParseUtils.objToBoolean(json.get("is_subscriber"));
        // isNull is true both for an absent key and for JSON null, and in either case the current
        // value is kept.
        if (!json.isNull("is_stripe_token_required")) {
            stripeTokenRequired = ParseUtils.objToBoolean(json.get("is_stripe_token_required"));
        }
        // Date failures are logged rather than thrown, so the profile is still saved. If the issue
        // date fails to parse, the birth date is not read on this pass and keeps its previous
        // value.
        try
        {
            String passportIssueDateStr = ParseUtils.objToStr(json.get("passport_issue_date"));
            // An empty or null date string leaves the stored date unchanged instead of clearing
            // it.
            if (!TextUtils.isEmpty(passportIssueDateStr)) {
                passportIssueDate = DateTime.parse(passportIssueDateStr).toLocalDate();
            }
            String birthDateStr = ParseUtils.objToStr(json.get("birth_date"));
            if (!TextUtils.isEmpty(birthDateStr)) {
                birthDate = DateTime.parse(birthDateStr).toLocalDate();
            }
        } catch (Exception e){
            Log.e(TAG, "error during parsing date", e);
        }
        // Saving happens only after all the fields are assigned, so a JSONException thrown earlier
        // leaves the table unchanged.
        save();

    }

    public boolean isBuyoutAllowed() {
        return buyoutAllowed;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassportName() {
        return passportName;
    }

    public String getPassportSurname() {
        return passportSurname;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public String getPassportIssuer() {
        return passportIssuer;
    }

    public String getPassportAddress() {
        return passportAddress;
    }

    public LocalDate getPassportIssueDate() {
        return passportIssueDate;
    }

    public LocalDate getBirthDate() {
        return birthDate;
    }

    public boolean isEmailNewsEnabled() {
        return emailNewsEnabled;
    }

    public boolean isEmailNotificationsEnabled() {
        return emailNotificationsEnabled;
    }

    public boolean isStripeTokenRequired() {
        return stripeTokenRequired;
    }
}
