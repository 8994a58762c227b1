/*
 * Holds thirty independent optional string slots, params1 to params30, in a plain mutable bean.
 * There are two ways to fill it: the no-argument constructor followed by setters, or the JSON
 * constructor, which fills every slot in one pass from keys named exactly like the fields. No
 * method reads one slot to decide another, and no value is checked, parsed, trimmed or converted
 * here. A value given to a setter only replaces that one slot. Reading a slot returns whatever was
 * last stored, from either source.
 */
package com.melnovio.fc.ws.entity;

import com.melnovio.fc.tool.JsonHelp;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 扩展条件
 * 
 * 
 */
public class Condition {

    /**
     * 扩展参数1
     */
    private String params1;
    /**
     * 扩展参数2
     */
    private String params2;
    /**
     * 扩展参数3
     */
    private String params3;
    /**
     * 扩展参数4
     */
    private String params4;
    /**
     * 扩展参数5
     */
    private String params5;
    /**
     * 扩展参数6
     */
    private String params6;
    /**
     * 扩展参数7
     */
    private String params7;
    /**
     * 扩展参数8
     */
    private String params8;
    /**
     * 扩展参数9
     */
    private String params9;
    /**
     * 扩展参数10
     */
    private String params10;
    /**
     * 扩展参数11
     */
    private String params11;
    /**
     * 扩展参数12
     */
    private String params12;
    /**
     * 扩展参数13
     */
    private String params13;
    /**
     * 扩展参数14
     */
    private String params14;
    /**
     * 扩展参数15
     */
    private String params15;
    /**
     * 扩展参数16
     */
    private String params16;
    /**
     * 扩展参数17
     */
    private String params17;
    /**
     * 扩展参数18
     */
    private String params18;
    /**
     * 扩展参数19
     */
    private String params19;
    /**
     * 扩展参数20
     */
    private String params20;
    /**
     * 扩展参数21
     */
    private String params21;
    /**
     * 扩展参数22
     */
    private String params22;
    /**
     * 扩展参数23
     */
    private String params23;
    /**
     * 扩展参数24
     */
    private String params24;
    /**
     * 扩展参数25
     */
    private String params25;
    /**
     * 扩展参数26
     */
    private String params26;
    /**
     * 扩展参数27
     */
    private String params27;
    /**
     * 扩展参数28
     */
    private String params28;
    /**
     * 扩展参数29
     */
    private String params29;
    /**
     * 扩展参数30
     */
    private String params30;

    /**
     * Leaves every slot null, because the String fields have no initial values. Callers fill only
     * the slots they need through the setters, and the getter of any slot left untouched returns
     * null.
     */
    public Condition() {

    }

    /**
     * Copies each slot from the JSON object, using the field name itself as the key; for example,
     * the value under "params7" ends up in params7. The thirty lookups run in order from params1
     * to params30. How a missing key or a non-string value becomes a String is up to
     * JsonHelp.getJsonString. The constructor declares JSONException, so if any lookup throws it,
     * construction stops at that line and the caller receives no object at all.
     */
    public Condition(JSONObject json) throws JSONException {
        // Keys are matched exactly as written, including case. A key spelled "Params1" or "param1"
        // in the input is therefore not picked up by this line.
        this.params1 = JsonHelp.getJsonString(json, "params1");
        this.params2 = JsonHelp.getJsonString(json, "params2");
        this.params3 = JsonHelp.getJsonString(json, "params3");
        this.params4 = JsonHelp.getJsonString(json, "params4");
        this.params5 = JsonHelp.getJsonString(json, "params5");
        this.params6 = JsonHelp.getJsonString(json, "params6");
        this.params7 = JsonHelp.getJsonString(json, "params7");
        this.params8 = JsonHelp.getJsonString(json, "params8");
        this.params9 = JsonHelp.getJsonString(json, "params9");
        this.params10 = JsonHelp.getJsonString(json, "params10");
        this.params11 = JsonHelp.getJsonString(json, "params11");
        this.params12 = JsonHelp.getJsonString(json, "params12");
        this.params13 = JsonHelp.getJsonString(json, "params13");
        this.params14 = JsonHelp.getJsonString(json, "params14");
        this.params15 = JsonHelp.getJsonString(json, "params15");
        this.params16 = JsonHelp.getJsonString(json, "params16");
        this.params17 = JsonHelp.getJsonString(json, "params17");
        this.params18 = JsonHelp.getJsonString(json, "params18");
        this.params19 = JsonHelp.getJsonString(json, "params19");
        this.params20 = JsonHelp.getJsonString(json, "params20");
        this.params21 = JsonHelp.getJsonString(json, "params21");
        this.params22 = JsonHelp.getJsonString(json, "params22");
        this.params23 = JsonHelp.getJsonString(json, "params23");
        this.params24 = JsonHelp.getJsonString(json, "params24");
        this.params25 = JsonHelp.getJsonString(json, "params25");
        this.params26 = JsonHelp.getJsonString(json, "params26");
        this.params27 = JsonHelp.getJsonString(json, "params27");
        this.params28 = JsonHelp.getJsonString(json, "params28");
        this.params29 = JsonHelp.getJsonString(json, "params29");
        // Keys past params30 in the input are never read, so a value sent under "params31" is
        // dropped without any error.
        this.params30 = JsonHelp.getJsonString(json, "params30");
    }

    /**
     * Returns the stored reference as it is. The result is null when neither a setter nor the JSON
     * constructor has stored anything in this slot.
     */
    public String getParams1() {
        return params1;
    }

    /**
     * Accepts any string, including null or empty, and overwrites whatever the JSON constructor
     * stored. No other slot is affected.
     */
    public void setParams1(String params1) {
        this.params1 = params1;
    }

    public String getParams2() {
        return params2;
    }

    public void setParams2(String params2) {
        this.params2 = params2;
    }

    public String getParams3() {
        return params3;
    }

    public void setParams3(String params3) {
        this.params3 = params3;
    }

    public String getParams4() {
        return params4;
    }

    public void setParams4(String params4) {
        this.params4 = params4;
    }

    public String getParams5() {
        return params5;
    }

    public void setParams5(String params5) {
        this.params5 = params5;
    }

    public String getParams6() {
        return params6;
    }

    public void setParams6(String params6) {
        this.params6 = params6;
    }

    public String getParams7() {
        return params7;
    }

    public void setParams7(String params7) {
        this.params7 = params7;
    }

    public String getParams8() {
        return params8;
    }

    public void setParams8(String params8) {
        this.params8 = params8;
    }

    public String getParams9() {
        return params9;
    }

    public void setParams9(String params9) {
        this.params9 = params9;
    }

    public String getParams10() {
        return params10;
    }

    public void setParams10(String params10) {
        this.params10 = params10;
    }

    public String getParams11() {
        return params11;
    }

    public void setParams11(String params11) {
        this.params11 = params11;
    }

    public String getParams12() {
        return params12;
    }

    public void setParams12(String params12) {
        this.params12 = params12;
    }

    public String getParams13() {
        return params13;
    }

    public void setParams13(String params13) {
        this.params13 = params13;
    }

    public String getParams14() {
        return params14;
    }

    public void setParams14(String params14) {
        this.params14 = params14;
    }

    public String getParams15() {
        return params15;
    }

    public void setParams15(String params15) {
        this.params15 = params15;
    }

    public String getParams16() {
        return params16;
    }

    public void setParams16(String params16) {
        this.params16 = params16;
    }

    public String getParams17() {
        return params17;
    }

    public void setParams17(String params17) {
        this.params17 = params17;
    }

    public String getParams18() {
        return params18;
    }

    public void setParams18(String params18) {
        this.params18 = params18;
    }

    public String getParams19() {
        return params19;
    }

    public void setParams19(String params19) {
        this.params19 = params19;
    }

    public String getParams20() {
        return params20;
    }

    public void setParams20(String params20) {
        this.params20 = params20;
    }

    public String getParams21() {
        return params21;
    }

    public void setParams21(String params21) {
        this.params21 = params21;
    }

    public String getParams22() {
        return params22;
    }

    public void setParams22(String params22) {
        this.params22 = params22;
    }

    public String getParams23() {
        return params23;
    }

    public void setParams23(String params23) {
        this.params23 = params23;
    }

    public String getParams24() {
        return params24;
    }

    public void setParams24(String params24) {
        this.params24 = params24;
    }

    public String getParams25() {
        return params25;
    }

    public void setParams25(String params25) {
        this.params25 = params25;
    }

    public String getParams26() {
        return params26;
    }

    public void setParams26(String params26) {
        this.params26 = params26;
    }

    public String getParams27() {
        return params27;
    }

    public void setParams27(String params27) {
        this.params27 = params27;
    }

    public String getParams28() {
        return params28;
    }

    public void setParams28(String params28) {
        this.params28 = params28;
    }

    public String getParams29() {
        return params29;
    }

    public void setParams29(String params29) {
        this.params29 = params29;
    }

    public String getParams30() {
        return params30;
    }

    /**
     * Last of the thirty accessor pairs. Nothing maps keys to fields by index, so adding a slot
     * takes a new field, a new lookup line in the JSON constructor, and its own getter and setter.
     */
    public void setParams30(String params30) {
        this.params30 = params30;
    }

}
