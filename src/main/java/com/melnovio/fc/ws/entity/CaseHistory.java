/*
 * Holds one visit's case-record data for a patient as a plain bean: strings for ids, names and
 * free text, Dates for times, Integers for pressures, rates and flags, and Doubles for fees and
 * body measures. Every field is private and reached through a getter and setter that read or write
 * it directly, except getDiagnosis_name, which builds the combined diagnosis text from
 * diagnosis_name_1 to _5 and stores it back. Nothing is checked or converted on set, so any field
 * is null until set.
 */
package com.melnovio.fc.ws.entity;

import java.util.Date;

/**
 * 患者的就诊病历数据
 */
public class CaseHistory {
    private String allergy_history; // 过敏史
    private String case_history_id; // 病历ID
    private String case_no; // 就诊病历流水号
    private String creator_id; // 创建人ID
    private String creator_name; // 创建人
    private String dept_id; // 科室ID
    private String dept_name; // 科室名字
    /**
     * The five diagnosis ids are stored beside the names but are not used when building
     * diagnosis_name.
     */
    private String diagnosis_id_1; //诊断编号
    private String diagnosis_id_2; //诊断编号
    private String diagnosis_id_3; //诊断编号
    private String diagnosis_id_4; //诊断编号
    private String diagnosis_id_5; //诊断编号
    private String diagnosis_name_1; //诊断描述-1
    private String diagnosis_name_2; //诊断描述-2
    private String diagnosis_name_3; //诊断描述-3
    private String diagnosis_name_4; //诊断描述-4
    private String diagnosis_name_5; //诊断描述-5
    /**
     * Acts as a cache: getDiagnosis_name recomputes and overwrites it on each call, so a value
     * given to setDiagnosis_name lasts only until the next get.
     */
    private String diagnosis_name; //诊断名称集合
    private String inspection; // 体格检查
    private String medical_advice; // 治疗建议
    private String medical_exam; // 检验检查
    private String modifier_id; // 修改人ID
    private String modifier_name; // 修改人
    private String occupation; // 职业
    private String orig_case_id; // 原就诊病历ID
    private String orig_case_no; // 原就诊病历流水号
    private String past_history; // 既往史
    private String pat_add; // 病人地址
    private String pat_age; // 病人年龄
    private String pat_dia_card; // 门诊号
    private String pat_file_no; // 档案编号
    private String pat_gender; // 病人性别
    private String pat_name;   // 病人名字
    private String pat_no;     //病人ID
    private String pat_phone; //病人手机
    private String pat_ybcard; //保险编号
    private String pat_ybtype; //保险类型
    private String patient_type; //病人类型描述
    private String patient_type_id; //病人类型编号
    private String personal_info_id; //身份证号
    private String present_illness; //现病史
    private String reg_no;   //挂号号码
    private String registrar; //挂号人
    private String registrar_id; //挂号人ID
    private String remark;        //备注
    private String symptom;   //病症
    private String treat_doctor; // 主治医生
    private String treat_doctor_id; //主治医生编号
    /**
     * The Date accessors store and return the very object they are given, so changing a Date
     * obtained from a getter also changes this record.
     */
    private Date create_time;   //创建时间
    private Date disease_date; //病发日期
    private Date finish_time;   //完成时间
    private Date modify_time;   //修改时间
    private Date reg_time;   //挂号时间
    private Date treat_time; //诊疗日期
    /**
     * The Integer fields are boxed and start as null; unboxing an unset one into int throws
     * NullPointerException.
     */
    private Integer dbp;  //舒张压
    private Integer emer_call; //是否急诊
    private Integer first_visit; //是否初诊
    private Integer pules; //脉率
    private Integer respire; //呼吸率
    private Integer sbp; //收缩压
    private Integer treat_status; //就诊状态
    
    /**
     * No relation between the fee fields is enforced; for example fee_ar_total is never computed
     * from fee_ar_personal and fee_ar_socialfund.
     */
    private Double fee_ap_total; // 申报总费用
    private Double fee_ar_personal; // 个人自费
    private Double fee_ar_socialfund; // 统筹支付
    private Double fee_ar_total; // 患者总费用
    private Double fee_cost_total; // 医疗总费用
    private Double fee_recipe; // 开方总费用
    private Double fee_recipe_cost; // 中草药方药费（单方总额）
    private Double stature; // 身高
    private Double temperature; // 体温
    private Double waist; // 腰围
    private Double weight; // 体重

	/**
	 * Joins diagnosis_name_1 to _5 in order, skipping null or empty ones, with "、" between them.
	 * For example, "A", null, "B" gives "A、B", and all five empty gives "". The diagnosis ids
	 * play no part.
	 */
	public String getDiagnosis_name() {
		// Starts empty, so with all five names null or empty it stays empty and the result is "".
		StringBuffer sb=new StringBuffer();
		// Each non-empty name is appended with a trailing "、"; a name made only of spaces counts
		// as non-empty and is kept.
		sb.append((diagnosis_name_1!=null&&!diagnosis_name_1.isEmpty())?diagnosis_name_1+"、":"");
		sb.append((diagnosis_name_2!=null&&!diagnosis_name_2.isEmpty())?diagnosis_name_2+"、":"");
		sb.append((diagnosis_name_3!=null&&!diagnosis_name_3.isEmpty())?diagnosis_name_3+"、":"");
		sb.append((diagnosis_name_4!=null&&!diagnosis_name_4.isEmpty())?diagnosis_name_4+"、":"");
		sb.append((diagnosis_name_5!=null&&!diagnosis_name_5.isEmpty())?diagnosis_name_5+"、":"");
		// Drops the single trailing separator, turning "A、B、" into "A、B"; the length guard keeps
		// setLength from being called with -1 when nothing was appended.
		if(sb.length()>0)sb.setLength(sb.length()-1);
		// Writing the result back replaces any value set through setDiagnosis_name.
		diagnosis_name=sb.toString();
		// The returned text is never null, even when every part is unset.
		return diagnosis_name;
	}

	/**
	 * Whatever is stored here is not what getDiagnosis_name returns; that getter rebuilds the text
	 * from the five parts and overwrites this value.
	 */
	public void setDiagnosis_name(String diagnosis_name) {
		this.diagnosis_name = diagnosis_name;
	}

	public String getAllergy_history() {
		return allergy_history;
	}

	public void setAllergy_history(String allergy_history) {
		this.allergy_history = allergy_history;
	}

	public String getCase_history_id() {
		return case_history_id;
	}

	public void setCase_history_id(String case_history_id) {
		this.case_history_id = case_history_id;
	}

	public String getCase_no() {
		return case_no;
	}

	public void setCase_no(String case_no) {
		this.case_no = case_no;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getDiagnosis_id_1() {
		return diagnosis_id_1;
	}

	public void setDiagnosis_id_1(String diagnosis_id_1) {
		this.diagnosis_id_1 = diagnosis_id_1;
	}

	public String getDiagnosis_id_2() {
		return diagnosis_id_2;
	}

	public void setDiagnosis_id_2(String diagnosis_id_2) {
		this.diagnosis_id_2 = diagnosis_id_2;
	}

	public String getDiagnosis_id_3() {
		return diagnosis_id_3;
	}

	public void setDiagnosis_id_3(String diagnosis_id_3) {
		this.diagnosis_id_3 = diagnosis_id_3;
	}

	public String getDiagnosis_id_4() {
		return diagnosis_id_4;
	}

	public void setDiagnosis_id_4(String diagnosis_id_4) {
		this.diagnosis_id_4 = diagnosis_id_4;
	}

	public String getDiagnosis_id_5() {
		return diagnosis_id_5;
	}

	public void setDiagnosis_id_5(String diagnosis_id_5) {
		this.diagnosis_id_5 = diagnosis_id_5;
	}

	public String getDiagnosis_name_1() {
		return diagnosis_name_1;
	}

	/**
	 * Setting a part name to null or "" drops it from the joined text on the next
	 * getDiagnosis_name call, and the remaining names close up with no empty slot.
	 */
	public void setDiagnosis_name_1(String diagnosis_name_1) {
		this.diagnosis_name_1 = diagnosis_name_1;
	}

	public String getDiagnosis_name_2() {
		return diagnosis_name_2;
	}

	public void setDiagnosis_name_2(String diagnosis_name_2) {
		this.diagnosis_name_2 = diagnosis_name_2;
	}

	public String getDiagnosis_name_3() {
		return diagnosis_name_3;
	}

	public void setDiagnosis_name_3(String diagnosis_name_3) {
		this.diagnosis_name_3 = diagnosis_name_3;
	}

	public String getDiagnosis_name_4() {
		return diagnosis_name_4;
	}

	public void setDiagnosis_name_4(String diagnosis_name_4) {
		this.diagnosis_name_4 = diagnosis_name_4;
	}

	public String getDiagnosis_name_5() {
		return diagnosis_name_5;
	}

	public void setDiagnosis_name_5(String diagnosis_name_5) {
		this.diagnosis_name_5 = diagnosis_name_5;
	}

	public String getInspection() {
		return inspection;
	}

	public void setInspection(String inspection) {
		this.inspection = inspection;
	}

	public String getMedical_advice() {
		return medical_advice;
	}

	public void setMedical_advice(String medical_advice) {
		this.medical_advice = medical_advice;
	}

	public String getMedical_exam() {
		return medical_exam;
	}

	public void setMedical_exam(String medical_exam) {
		this.medical_exam = medical_exam;
	}

	public String getModifier_id() {
		return modifier_id;
	}

	public void setModifier_id(String modifier_id) {
		this.modifier_id = modifier_id;
	}

	public String getModifier_name() {
		return modifier_name;
	}

	public void setModifier_name(String modifier_name) {
		this.modifier_name = modifier_name;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getOrig_case_id() {
		return orig_case_id;
	}

	public void setOrig_case_id(String orig_case_id) {
		this.orig_case_id = orig_case_id;
	}

	public String getOrig_case_no() {
		return orig_case_no;
	}

	public void setOrig_case_no(String orig_case_no) {
		this.orig_case_no = orig_case_no;
	}

	public String getPast_history() {
		return past_history;
	}

	public void setPast_history(String past_history) {
		this.past_history = past_history;
	}

	public String getPat_add() {
		return pat_add;
	}

	public void setPat_add(String pat_add) {
		this.pat_add = pat_add;
	}

	public String getPat_age() {
		return pat_age;
	}

	/**
	 * Age is kept as text, so no numeric check or unit is imposed.
	 */
	public void setPat_age(String pat_age) {
		this.pat_age = pat_age;
	}

	public String getPat_dia_card() {
		return pat_dia_card;
	}

	public void setPat_dia_card(String pat_dia_card) {
		this.pat_dia_card = pat_dia_card;
	}

	public String getPat_file_no() {
		return pat_file_no;
	}

	public void setPat_file_no(String pat_file_no) {
		this.pat_file_no = pat_file_no;
	}

	public String getPat_gender() {
		return pat_gender;
	}

	public void setPat_gender(String pat_gender) {
		this.pat_gender = pat_gender;
	}

	public String getPat_name() {
		return pat_name;
	}

	public void setPat_name(String pat_name) {
		this.pat_name = pat_name;
	}

	public String getPat_no() {
		return pat_no;
	}

	public void setPat_no(String pat_no) {
		this.pat_no = pat_no;
	}

	public String getPat_phone() {
		return pat_phone;
	}

	public void setPat_phone(String pat_phone) {
		this.pat_phone = pat_phone;
	}

	public String getPat_ybcard() {
		return pat_ybcard;
	}

	public void setPat_ybcard(String pat_ybcard) {
		this.pat_ybcard = pat_ybcard;
	}

	public String getPat_ybtype() {
		return pat_ybtype;
	}

	public void setPat_ybtype(String pat_ybtype) {
		this.pat_ybtype = pat_ybtype;
	}

	public String getPatient_type() {
		return patient_type;
	}

	public void setPatient_type(String patient_type) {
		this.patient_type = patient_type;
	}

	public String getPatient_type_id() {
		return patient_type_id;
	}

	public void setPatient_type_id(String patient_type_id) {
		this.patient_type_id = patient_type_id;
	}

	public String getPersonal_info_id() {
		return personal_info_id;
	}

	public void setPersonal_info_id(String personal_info_id) {
		this.personal_info_id = personal_info_id;
	}

	public String getPresent_illness() {
		return present_illness;
	}

	public void setPresent_illness(String present_illness) {
		this.present_illness = present_illness;
	}

	public String getReg_no() {
		return reg_no;
	}

	public void setReg_no(String reg_no) {
		this.reg_no = reg_no;
	}

	public String getRegistrar() {
		return registrar;
	}

	public void setRegistrar(String registrar) {
		this.registrar = registrar;
	}

	public String getRegistrar_id() {
		return registrar_id;
	}

	public void setRegistrar_id(String registrar_id) {
		this.registrar_id = registrar_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getTreat_doctor() {
		return treat_doctor;
	}

	public void setTreat_doctor(String treat_doctor) {
		this.treat_doctor = treat_doctor;
	}

	public String getTreat_doctor_id() {
		return treat_doctor_id;
	}

	public void setTreat_doctor_id(String treat_doctor_id) {
		this.treat_doctor_id = treat_doctor_id;
	}

	public Date getCreate_time() {
		return create_time;
	}

	/**
	 * Keeps the caller's Date reference, not a copy.
	 */
	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public Date getDisease_date() {
		return disease_date;
	}

	public void setDisease_date(Date disease_date) {
		this.disease_date = disease_date;
	}

	public Date getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(Date finish_time) {
		this.finish_time = finish_time;
	}

	public Date getModify_time() {
		return modify_time;
	}

	public void setModify_time(Date modify_time) {
		this.modify_time = modify_time;
	}

	public Date getReg_time() {
		return reg_time;
	}

	public void setReg_time(Date reg_time) {
		this.reg_time = reg_time;
	}

	public Date getTreat_time() {
		return treat_time;
	}

	public void setTreat_time(Date treat_time) {
		this.treat_time = treat_time;
	}

	/**
	 * Returns null rather than 0 when the value was never set.
	 */
	public Integer getDbp() {
		return dbp;
	}

	public void setDbp(Integer dbp) {
		this.dbp = dbp;
	}

	public Integer getEmer_call() {
		return emer_call;
	}

	public void setEmer_call(Integer emer_call) {
		this.emer_call = emer_call;
	}

	public Integer getFirst_visit() {
		return first_visit;
	}

	public void setFirst_visit(Integer first_visit) {
		this.first_visit = first_visit;
	}

	public Integer getPules() {
		return pules;
	}

	public void setPules(Integer pules) {
		this.pules = pules;
	}

	public Integer getRespire() {
		return respire;
	}

	public void setRespire(Integer respire) {
		this.respire = respire;
	}

	public Integer getSbp() {
		return sbp;
	}

	public void setSbp(Integer sbp) {
		this.sbp = sbp;
	}

	public Integer getTreat_status() {
		return treat_status;
	}

	/**
	 * Any Integer is accepted; no status numbers are defined or checked in this class.
	 */
	public void setTreat_status(Integer treat_status) {
		this.treat_status = treat_status;
	}

	public Double getFee_ap_total() {
		return fee_ap_total;
	}

	public void setFee_ap_total(Double fee_ap_total) {
		this.fee_ap_total = fee_ap_total;
	}

	public Double getFee_ar_personal() {
		return fee_ar_personal;
	}

	public void setFee_ar_personal(Double fee_ar_personal) {
		this.fee_ar_personal = fee_ar_personal;
	}

	public Double getFee_ar_socialfund() {
		return fee_ar_socialfund;
	}

	public void setFee_ar_socialfund(Double fee_ar_socialfund) {
		this.fee_ar_socialfund = fee_ar_socialfund;
	}

	public Double getFee_ar_total() {
		return fee_ar_total;
	}

	public void setFee_ar_total(Double fee_ar_total) {
		this.fee_ar_total = fee_ar_total;
	}

	public Double getFee_cost_total() {
		return fee_cost_total;
	}

	public void setFee_cost_total(Double fee_cost_total) {
		this.fee_cost_total = fee_cost_total;
	}

	public Double getFee_recipe() {
		return fee_recipe;
	}

	public void setFee_recipe(Double fee_recipe) {
		this.fee_recipe = fee_recipe;
	}

	public Double getFee_recipe_cost() {
		return fee_recipe_cost;
	}

	public void setFee_recipe_cost(Double fee_recipe_cost) {
		this.fee_recipe_cost = fee_recipe_cost;
	}

	public void setStature(Double stature) {
		this.stature = stature;
	}

	public Double getStature() {
		return stature;
	}

	public Double getTemperature() {
		return temperature;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public Double getWaist() {
		return waist;
	}

	public void setWaist(Double waist) {
		this.waist = waist;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}
}
