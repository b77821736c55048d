/*
 * Teacher ranking result. @SerializedName maps the JSON keys mine_rank and teacher_ranks to one
 * Mine_rank object and a list of Teacher_ranks. Both types carry the same name, rank, teacher_id
 * and total keys.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 功能：班级圈获取老师排名列表 <br/>
 */
public class TeacherSequenceBean {

    @SerializedName(value = "mine_rank")
    public Mine_rank mine_rank;
    @SerializedName(value = "teacher_ranks")
    public ArrayList<Teacher_ranks> teacher_ranks;

    /**
     * Inner classes, not static, so creating one directly in Java needs an enclosing
     * TeacherSequenceBean instance.
     */
    public class Mine_rank {
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "rank")
        public int rank;
        @SerializedName(value = "teacher_id")
        public int teacher_id;
        @SerializedName(value = "total")
        public int total;
    }

    public class Teacher_ranks {
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "rank")
        public int rank;
        @SerializedName(value = "teacher_id")
        public int teacher_id;
        @SerializedName(value = "total")
        public int total;
    }
}
