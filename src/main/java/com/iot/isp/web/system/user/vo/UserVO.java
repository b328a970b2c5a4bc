/*
 * Holds one user's profile, contact details, password, role and organization data as a plain bean,
 * with getters and setters that only read and assign fields. It can be Java-serialized and also
 * extends SoapSerializableBase. Fields tagged with SoapSerializable carry an index; orgVO,
 * baseInfoVO and errorStr carry none.
 */
package com.iot.isp.web.system.user.vo;

import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.OrgInfoVOs;
import com.iot.isp.web.system.role.vo.RoleVO;

import java.io.Serializable;

import org.json.JSONArray;
import org.fenvomex.iot.android.ksoap2.serialzab.SoapSerializable;
import org.fenvomex.iot.android.ksoap2.serialzab.SoapSerializableBase;

/**
 * 功能: 用户信息表
 */
public class UserVO extends SoapSerializableBase implements Serializable {
    /**
     * Java serialization compares this value when reading objects back, so changing it makes
     * earlier serialized UserVO data unreadable.
     */
    private static final long serialVersionUID = 8258834326518027989L;
    private OrgInfoVOs orgVO;

    /**
     * Tagged indices run 0 to 11 and then jump to 19 on baseInfoVOs.
     */
    @SoapSerializable(0)
    private Integer id;

    @SoapSerializable(1)
    private String cellphone;

    @SoapSerializable(2)
    private String create_time;

    /**
     * Being transient, this field is skipped by Java serialization and comes back null after
     * deserialization; positionVO behaves the same way.
     */
    @SoapSerializable(3)
    private transient Object departmentVO;

    @SoapSerializable(4)
    private String email;

    @SoapSerializable(5)
    private String name;

    @SoapSerializable(6)
    private String phone;

    @SoapSerializable(7)
    private transient Object positionVO;

    @SoapSerializable(8)
    private RoleVO roleVO;

    @SoapSerializable(9)
    private String sex;

    @SoapSerializable(10)
    private String password;

    /**
     * Unlike the Integer id, which starts as null, this primitive starts at 0 when never set.
     */
    @SoapSerializable(11)
    private int type;

    private BaseInfoVOs baseInfoVO;

    /**
     * The tagged list form is a JSONArray, while the singular baseInfoVO above carries no index.
     */
    @SoapSerializable(19)
    private JSONArray baseInfoVOs;

    private String errorStr;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getDepartmentVO() {
        return departmentVO;
    }

    public void setDepartmentVO(Object departmentVO) {
        this.departmentVO = departmentVO;
    }

    public Object getPositionVO() {
        return positionVO;
    }

    public void setPositionVO(Object positionVO) {
        this.positionVO = positionVO;
    }

    public RoleVO getRoleVO() {
        return roleVO;
    }

    public void setRoleVO(RoleVO roleVO) {
        this.roleVO = roleVO;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public OrgInfoVOs getOrgVO() {
        return orgVO;
    }

    public void setOrgVO(OrgInfoVOs orgVO) {
        this.orgVO = orgVO;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BaseInfoVOs getBaseInfoVO() {
        return baseInfoVO;
    }

    public void setBaseInfoVO(BaseInfoVOs baseInfoVO) {
        this.baseInfoVO = baseInfoVO;
    }

    public JSONArray getBaseInfoVOs() {
        return baseInfoVOs;
    }

    public void setBaseInfoVOs(JSONArray baseInfoVOs) {
        this.baseInfoVOs = baseInfoVOs;
    }
}
