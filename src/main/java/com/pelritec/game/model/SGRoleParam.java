/*
 * Bundles the role data a game reports, plus the callback to notify, as one Serializable value
 * with a getter and setter for each field. Each constructor fills a different subset and leaves
 * the rest null: the first carries a role id, type and SGReportDataBackInf for data reports, the
 * others an SGRoleOptCallBackInf instead.
 */
package com.pelritec.game.model;

import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;

import java.io.Serializable;

/**
 * 角色上报参数
 *
 */
public class SGRoleParam implements Serializable{
    
    public String roleName;
   
    public String level;
 
    public String type;
    
    public String desc;

    public String extendStr;

    /**
     * Serializing an instance works only if the object assigned here, like reportDataBack, is
     * itself serializable or null.
     */
    public SGRoleOptCallBackInf callBack;

    public String roleId;

    public SGReportDataBackInf reportDataBack;
    
   

	/**
	 * Sets every field except callBack, which stays null.
	 */
	public SGRoleParam(String roleId,String roleName, String level, String type, String desc, String extendStr,SGReportDataBackInf reportDataBack) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.level = level;
		this.type = type;
		this.desc = desc;
		this.extendStr = extendStr;
		this.reportDataBack = reportDataBack;
	}


	/**
	 * Leaves roleId, type and reportDataBack null.
	 */
	public SGRoleParam(String roleName, String level,String desc, String extendStr, SGRoleOptCallBackInf callBack) {
		this.roleName = roleName;
		this.level = level;
		this.desc = desc;
		this.extendStr = extendStr;
		this.callBack = callBack;
	}

	/**
	 * Same as the five-argument form, but level also stays null.
	 */
	public SGRoleParam(String roleName,String desc, String extendStr, SGRoleOptCallBackInf callBack) {
		this.roleName = roleName;
		this.desc = desc;
		this.extendStr = extendStr;
		this.callBack = callBack;
	}

	/**
	 * Every field stays null until a setter assigns it.
	 */
	public SGRoleParam() {

	}


	public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

	public SGRoleOptCallBackInf getCallBack() {
		return callBack;
	}

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtendStr() {
        return extendStr;
    }

    public void setExtendStr(String extendStr) {
        this.extendStr = extendStr;
    }
    

    public void setCallBack(SGRoleOptCallBackInf callBack) {
		this.callBack = callBack;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public SGReportDataBackInf getReportDataBack() {
		return reportDataBack;
	}

	public void setReportDataBack(SGReportDataBackInf reportDataBack) {
		this.reportDataBack = reportDataBack;
	}
}
