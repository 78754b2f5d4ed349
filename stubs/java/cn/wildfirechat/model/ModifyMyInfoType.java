/* Stand-in for the IM client SDK cn.wildfirechat (not served): which of my own user fields a modifyMyInfo entry changes. */
package cn.wildfirechat.model;

public enum ModifyMyInfoType {
    Modify_DisplayName, Modify_Portrait, Modify_Gender, Modify_Mobile, Modify_Email, Modify_Address, Modify_Company,
    Modify_Social, Modify_Extra
}
