/*
 * Gathers what one user-detail screen needs: the viewed user's basic and detailed profile, photos,
 * hobby and character strings, question-answer pairs and partner standards. It also carries the
 * viewing user, approval flags, a matchmaker and a group. Each part is a nested static class with
 * getters only, except Love, which also has setters. Nested objects and lists stay null until
 * filled, so every object getter can return null and callers must check before dereferencing.
 */
package com.prinelin.pengpeng.model;

import java.util.ArrayList;

/**
 * 用户详情
 */
public class AllInforBean {
    /**
     * matching and likeState are plain ints, so an absent value reads 0 and cannot be told apart
     * from a real 0.
     */
    private int matching;
    private int likeState;
    private int matchmakerType; // 0 个人红娘 1 红娘盟 2 无
    private ZxUser zxUser;
    private ZxUserDetails zxUserDetails;
    /**
     * Each entry carries its own imgSort besides its position in the list; this class does not
     * sort by it.
     */
    private ArrayList<ImageBean> zxUserDetailsImgs;
    private ZxUserHobby zxUserHobby;
    private ZxUserCharacter zxUserCharacter;
    private ArrayList<Love> zxUserQas;
    private ZxUserSpouseStandard zxUserSpouseStandard;
    private BeUser beUser;
    private Approval approval;
    private ZxUserMatchmaker zxUserMatchmaker;
    private ZxGroupInfo zxGroupInfo;

    public int getMatching() { return matching; }
    public int getLikeState() { return likeState; }
    public int getMatchmakerType() { return matchmakerType; }
    public ZxUser getZxUser() { return zxUser; }
    public ZxUserDetails getZxUserDetails() { return zxUserDetails; }
    public ArrayList<ImageBean> getZxUserDetailsImgs() { return zxUserDetailsImgs; }
    public ZxUserHobby getZxUserHobby() { return zxUserHobby; }
    public ZxUserCharacter getZxUserCharacter() { return zxUserCharacter; }
    public ArrayList<Love> getZxUserQas() { return zxUserQas; }
    public ZxUserSpouseStandard getZxUserSpouseStandard() { return zxUserSpouseStandard; }
    public BeUser getBeUser() { return beUser; }
    public Approval getApproval() { return approval; }
    public ZxUserMatchmaker getZxUserMatchmaker() { return zxUserMatchmaker; }
    public ZxGroupInfo getZxGroupInfo() { return zxGroupInfo; }

    /**
     * Basic profile of the viewed user. birthday is a String, so any age must be computed by
     * parsing it.
     */
    public static class ZxUser {
        private String userName;
        private String headImg;
        private String birthday;
        private int sex;
        private String presentAddressStr;
        private int isMatchmaker;
        private String showGroupName;

        public String getUserName() { return userName; }
        public String getHeadImg() { return headImg; }
        public String getBirthday() { return birthday; }
        public int getSex() { return sex; }
        public String getPresentAddressStr() { return presentAddressStr; }
        public int getIsMatchmaker() { return isMatchmaker; }
        public String getShowGroupName() { return showGroupName; }
    }

    /**
     * Types are mixed here: height, weight and income are Strings, occupationId is an int that
     * reads 0 when absent, and the fields from education on are Integer and may be null.
     */
    public static class ZxUserDetails {
        private String bloodType;
        private String constellation;
        private String height;
        private String weight;
        private String registeredAddress;
        private String declaration;
        private int occupationId;
        private String occupation;
        private String position;
        private String income;
        private String school;
        /**
         * From here on the fields are Integer, so null means no value; unboxing a null into an int
         * throws NullPointerException.
         */
        private Integer education;
        private Integer workingState;
        private Integer haveCar;
        private Integer haveHouse;
        private Integer maritalStatus;
        private Integer haveChildren;

        public String getBloodType() { return bloodType; }
        public String getConstellation() { return constellation; }
        public String getHeight() { return height; }
        public String getWeight() { return weight; }
        public String getRegisteredAddress() { return registeredAddress; }
        public String getDeclaration() { return declaration; }
        public int getOccupationId() { return occupationId; }
        public String getOccupation() { return occupation; }
        public String getPosition() { return position; }
        public String getIncome() { return income; }
        public String getSchool() { return school; }
        public Integer getEducation() { return education; }
        public Integer getWorkingState() { return workingState; }
        public Integer getHaveCar() { return haveCar; }
        public Integer getHaveHouse() { return haveHouse; }
        public Integer getMaritalStatus() { return maritalStatus; }
        public Integer getHaveChildren() { return haveChildren; }
    }

    public static class ImageBean {
        private int id;
        private int imgSort;
        private String imgUrl;

        public int getId() { return id; }
        public int getImgSort() { return imgSort; }
        public String getImgUrl() { return imgUrl; }
    }

    public static class ZxUserHobby {
        /**
         * Splitting on '#' gives the individual items, e.g. "a#b" gives two, while an empty string
         * gives one empty item rather than none.
         */
        private String hobbyJson; // 以 # 分隔

        public String getHobbyJson() { return hobbyJson; }
    }

    public static class ZxUserCharacter {
        /**
         * Same '#'-joined form as hobbyJson, so the same splitting rules apply.
         */
        private String characterJson; // 以 # 分隔

        public String getCharacterJson() { return characterJson; }
    }

    /**
     * One question and answer pair; the only nested class here with setters, so callers can also
     * build and fill instances.
     */
    public static class Love {
        private String problemStr;
        private String answerStr;

        public String getProblemStr() { return problemStr; }
        public void setProblemStr(String problemStr) { this.problemStr = problemStr; }
        public String getAnswerStr() { return answerStr; }
        public void setAnswerStr(String answerStr) { this.answerStr = answerStr; }
    }

    /**
     * Partner requirements: lower and upper pairs for age, height and weight, only a lower limit
     * for education, and single values for the rest. All numeric fields are Integer, so either
     * bound of a range can be null, and nothing here checks that a lower limit is at most the
     * upper.
     */
    public static class ZxUserSpouseStandard {
        private String constellation;
        private Integer ageLowerLimit;
        private Integer ageUpperLimit;
        private Integer heightLowerLimit;
        private Integer heightUpperLimit;
        private Integer weightLowerLimit;
        private Integer weightUpperLimit;
        private Integer educationLowerLimit;
        private Integer annualIncome;
        private String livingPlace;
        private Integer maritalStatus;
        private Integer haveChildren;
        private String domicile;
        private Integer haveCar;
        private Integer haveHouse;

        public String getConstellation() { return constellation; }
        public Integer getAgeLowerLimit() { return ageLowerLimit; }
        public Integer getAgeUpperLimit() { return ageUpperLimit; }
        public Integer getHeightLowerLimit() { return heightLowerLimit; }
        public Integer getHeightUpperLimit() { return heightUpperLimit; }
        public Integer getWeightLowerLimit() { return weightLowerLimit; }
        public Integer getWeightUpperLimit() { return weightUpperLimit; }
        public Integer getEducationLowerLimit() { return educationLowerLimit; }
        public Integer getAnnualIncome() { return annualIncome; }
        public String getLivingPlace() { return livingPlace; }
        public Integer getMaritalStatus() { return maritalStatus; }
        public Integer getHaveChildren() { return haveChildren; }
        public String getDomicile() { return domicile; }
        public Integer getHaveCar() { return haveCar; }
        public Integer getHaveHouse() { return haveHouse; }
    }

    // 查看者本人
    public static class BeUser {
        /**
         * Only the viewer's head image and isMatchmaker are carried, not a full profile.
         */
        private String headImg;
        private int isMatchmaker;

        public String getHeadImg() { return headImg; }
        public int getIsMatchmaker() { return isMatchmaker; }
    }

    // 认证状态，1 为已认证
    public static class Approval {
        /**
         * Each flag is an int, so an absent flag reads 0, which is not the approved value 1.
         */
        private int identity;
        private int education;
        private int car;
        private int house;

        public int getIdentity() { return identity; }
        public int getEducation() { return education; }
        public int getCar() { return car; }
        public int getHouse() { return house; }
    }

    /**
     * Matchmaker linked to the viewed user: the same name, head image, isMatchmaker and
     * showGroupName fields as ZxUser, plus an int id.
     */
    public static class ZxUserMatchmaker {
        private int id;
        private String userName;
        private String headImg;
        private int isMatchmaker;
        private String showGroupName;

        public int getId() { return id; }
        public String getUserName() { return userName; }
        public String getHeadImg() { return headImg; }
        public int getIsMatchmaker() { return isMatchmaker; }
        public String getShowGroupName() { return showGroupName; }
    }

    /**
     * Group of the viewed user. type and inRanks are int codes that read 0 when absent.
     */
    public static class ZxGroupInfo {
        private int id;
        private int type;
        private int inRanks;
        private String name;
        private String logo;

        public int getId() { return id; }
        public int getType() { return type; }
        public int getInRanks() { return inRanks; }
        public String getName() { return name; }
        public String getLogo() { return logo; }
    }
}
