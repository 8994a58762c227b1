/*
 * Holds one medical case record as mutable properties and derives a single display string from up
 * to three disease names. Ids and names for two department levels, the author, the auditor and
 * three disease slots are kept side by side as separate strings, alongside counters, status codes
 * and times. No setter keeps an id in step with its name. getDisease_name is the only method that
 * computes anything, reading the three name slots through their getters.
 */
package com.melnovio.fc.ws.entity;

import java.util.Date;

public class MedicalCase {
    private String case_id;

    private String title;

    private String content;

    private String big_dept_id;

    private String big_dept_name;

    private String small_dept_id;

    private String small_dept_name;

    private String user_id;

    private String user_name;

    private String auditor_id;

    private String auditor_name;

    private Date audit_time;

    private String disease_id1;

    private String disease_id2;

    private String disease_id3;

    private String disease_name1;

    private String disease_name2;

    private String disease_name3;

    private String symptom_tags;

    private String where_from;

    /**
     * elite and recommended are primitive booleans, so they start false and can never be null,
     * while the Integer counters and status codes start null.
     */
    private boolean elite;

    private boolean recommended;

    /**
     * view_count and reply_count are stored values only; nothing here increments them when
     * comments or replies are added.
     */
    private Integer view_count;

    private Integer reply_count;

    private Date create_time;

    /**
     * deleted and audit_status are Integer codes whose meanings are set elsewhere; null means not
     * set.
     */
    private Integer deleted;

    private Integer audit_status;
	
	/**
	 * Joins the non-empty disease names in slot order with 、 between them. For example, name1
	 * null, name2 "A" and name3 "B" give "A、B", and three null or empty slots give "".
	 */
	public String getDisease_name(){
		// Any exception inside the join is swallowed and the method falls back to an empty string,
		// so callers never get null or an exception from it.
		try{
			StringBuffer d = new StringBuffer();
			// Null is tested before isEmpty, so an unset slot is skipped instead of throwing.
			if(getDisease_name1() != null && !getDisease_name1().isEmpty()){
				d.append(getDisease_name1());
			}
			
			if(getDisease_name2() != null && !getDisease_name2().isEmpty()){
				// The separator is chosen from the buffer's length, not from which slot came
				// before, so slot 2 gets no leading separator when slot 1 was skipped.
				d.append(d.length() > 0 ? "、" : "").append(getDisease_name2());
			}
			
			if(getDisease_name3() != null && !getDisease_name3().isEmpty()){
				d.append(d.length() > 0 ? "、" : "").append(getDisease_name3());
			}
			return d.toString();
		}catch(Exception ex){
			
		}
		
		return "";
	}

    /**
     * setRecommended sits apart from its getter, getRecommended, which is declared further down.
     */
    public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public boolean getElite() {
        return elite;
    }

    public void setElite(boolean elite) {
        this.elite = elite;
    }

    /**
     * The remaining accessors store and return fields unchanged; setters take the caller's
     * references as given, including null.
     */
    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBig_dept_id() {
        return big_dept_id;
    }

    public void setBig_dept_id(String big_dept_id) {
        this.big_dept_id = big_dept_id;
    }

    public String getBig_dept_name() {
        return big_dept_name;
    }

    public void setBig_dept_name(String big_dept_name) {
        this.big_dept_name = big_dept_name;
    }

    public String getSmall_dept_id() {
        return small_dept_id;
    }

    public void setSmall_dept_id(String small_dept_id) {
        this.small_dept_id = small_dept_id;
    }

    public String getSmall_dept_name() {
        return small_dept_name;
    }

    public void setSmall_dept_name(String small_dept_name) {
        this.small_dept_name = small_dept_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAuditor_id() {
        return auditor_id;
    }

    public void setAuditor_id(String auditor_id) {
        this.auditor_id = auditor_id;
    }

    public String getAuditor_name() {
        return auditor_name;
    }

    public void setAuditor_name(String auditor_name) {
        this.auditor_name = auditor_name;
    }

    public String getDisease_id1() {
        return disease_id1;
    }

    public void setDisease_id1(String disease_id1) {
        this.disease_id1 = disease_id1;
    }

    public String getDisease_id2() {
        return disease_id2;
    }

    public void setDisease_id2(String disease_id2) {
        this.disease_id2 = disease_id2;
    }

    public String getDisease_id3() {
        return disease_id3;
    }

    public void setDisease_id3(String disease_id3) {
        this.disease_id3 = disease_id3;
    }

    public String getDisease_name1() {
        return disease_name1;
    }

    public void setDisease_name1(String disease_name1) {
        this.disease_name1 = disease_name1;
    }

    public String getDisease_name2() {
        return disease_name2;
    }

    public void setDisease_name2(String disease_name2) {
        this.disease_name2 = disease_name2;
    }

    public String getDisease_name3() {
        return disease_name3;
    }

    public void setDisease_name3(String disease_name3) {
        this.disease_name3 = disease_name3;
    }

    public String getSymptom_tags() {
        return symptom_tags;
    }

    public void setSymptom_tags(String symptom_tags) {
        this.symptom_tags = symptom_tags;
    }

    public String getWhere_from() {
        return where_from;
    }

    public void setWhere_from(String where_from) {
        this.where_from = where_from;
    }

    public boolean getRecommended() {
        return recommended;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public Integer getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(Integer audit_status) {
        this.audit_status = audit_status;
    }

    public Integer getView_count() {
        return view_count;
    }

    public void setView_count(Integer view_count) {
        this.view_count = view_count;
    }

    public Integer getReply_count() {
        return reply_count;
    }

    public void setReply_count(Integer reply_count) {
        this.reply_count = reply_count;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned object changes this
     * case's creation time.
     */
    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    /**
     * audit_time is handled the same way and stays null until set.
     */
    public Date getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(Date audit_time) {
        this.audit_time = audit_time;
    }
}
