/*
 * Serializable tree for ability evaluation results. An AbilityModel holds a result type and a list
 * of members, each member holds an employee ID and a list of evaluation entries, and each entry
 * holds a type code, its display name and a value. Every level implements Serializable, so the
 * whole tree can be serialized in one piece. All values, scores included, are kept as strings, and
 * nothing is checked or converted.
 */
package com.edu.pbl.common;

import java.io.Serializable;
import java.util.List;

public class AbilityModel implements Serializable {

    private String resultType;

    public List<MembersBean> getMembers() {
        return members;
    }

    public String getResultType() {
        return resultType;
    }

    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * Null until setMembers is called; getMembers returns this same list, not a copy.
     */
    private List<MembersBean> members;

    public static class MembersBean implements Serializable{

        public String getEmployeeID() {
            return employeeID;
        }

        public List<EvaluationValueBean> getEvaluationValue() {
            return evaluationValue;
        }

        public void setEmployeeID(String employeeID) {
            this.employeeID = employeeID;
        }

        public void setEvaluationValue(List<EvaluationValueBean> evaluationValue) {
            this.evaluationValue = evaluationValue;
        }

        private String employeeID;
        private List<EvaluationValueBean> evaluationValue;

        public static class EvaluationValueBean  implements Serializable{

            public String getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getValue() {
                return value;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setValue(String value) {
                this.value = value;
            }

            private String type;
            private String typeName;
            /**
             * Kept as text, so any numeric use requires parsing by the caller.
             */
            private String value;


        }
    }
}
