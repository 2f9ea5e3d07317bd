// Stand-in for the ElrevanSDK's user bean: the fields of a login, register or avatar-upload
// result's data map, under the same names.
package com.elrevan.init.common.bean;

public class WSResultUser {
    private String user_id;
    private String name;
    private String mobile;
    private String member_level;
    private String token;
    private String head_img;
}
