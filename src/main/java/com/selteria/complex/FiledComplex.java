package com.selteria.complex;

import com.selteria.myframe.SelteriaField;

import java.util.List;

/**
 * Groups three SelteriaField lists. The constructor and setters store the given lists by reference,
 * so later changes to those lists show through the getters.
 */
public class FiledComplex {

    private List<SelteriaField> targetList;
    private List<SelteriaField> primaryList;
    private List<SelteriaField> fieldList;

    public FiledComplex() {
    }

    public FiledComplex(List<SelteriaField> targetList, List<SelteriaField> primaryList,List<SelteriaField> fieldList) {
        this.targetList = targetList;
        this.primaryList = primaryList;
        this.fieldList=fieldList;
    }

    public List<SelteriaField> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<SelteriaField> targetList) {
        this.targetList = targetList;
    }

    public List<SelteriaField> getPrimaryList() {
        return primaryList;
    }

    public void setPrimaryList(List<SelteriaField> primaryList) {
        this.primaryList = primaryList;
    }

    public List<SelteriaField> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<SelteriaField> fieldList) {
        this.fieldList = fieldList;
    }
}
