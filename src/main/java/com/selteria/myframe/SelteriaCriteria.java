package com.selteria.myframe;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the target entity, select/update columns, table and an ordered list of conditions; each
 * builder method appends one condition and returns this for chaining.
 */
public class SelteriaCriteria {
	
	/**
	 * 当前实体
	 */
	private Class domain;
	
	/**
	 * select column
	 */
	private String[] selectColumns;
	
	/**
	 * 更新字段
	 */
	private String[] updateColumns;
	
	/**
	 * 查询表
	 */
	private String executeTable;
	
	
	/**
	 * Conditions are kept in insertion order, so each one's and/or applies to the condition before
	 * it.
	 */
	private List<SelteriaParam> params=new ArrayList<>();


	public Class getDomain() {
		return domain;
	}


	public void setDomain(Class domain) {
		this.domain = domain;
	}

	


	public String[] getSelectColumns() {
		return selectColumns;
	}


	public void setSelectColumns(String... selectColumns) {
		this.selectColumns = selectColumns;
	}
	
	


	public String[] getUpdateColumns() {
		return updateColumns;
	}


	public void setUpdateColumns(String... updateColumns) {
		this.updateColumns = updateColumns;
	}


	public String getExecuteTable() {
		return executeTable;
	}


	public void setExecuteTable(String executeTable) {
		this.executeTable = executeTable;
	}


	/**
	 * Returns the live list, not a copy; changes by the caller alter this criteria.
	 */
	public List<SelteriaParam> getParams() {
		return params;
	}
	
	
    /**
     * 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria andEqualParse(String propName,Object source){
        // The source is round-tripped through JSON, so only properties fastjson serializes are
        // visible here.
        Map<String,Object> sourceParam=getSourceParam(source);
        // A missing property or a null value adds nothing, so an empty source object leaves the
        // criteria unchanged.
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_AND,SelteriaParam.OPER_EQUAL,propName,val));
            }
        }
        return this;
    }
	
	/**
	 * and xxx =?
	 * 默认and
	 * @param propName
	 * @param val
	 */
	public SelteriaCriteria andEqual(String propName,Object val){
		// Unlike the Parse variant, a null val is appended as is.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_EQUAL, propName, val));
		return this;
	}
	

    /**
     * 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria orEqualParse(String propName,Object source){
        // Same rule as andEqualParse: absent or null properties are skipped, joined with or
        // instead of and.
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_OR,SelteriaParam.OPER_EQUAL,propName,val));
            }
        }
        return this;
    }
    
	/**
	 * or xxx=?
	 * @param propName
	 */
	public SelteriaCriteria orEqual(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_EQUAL, propName, val));
		return this;
	}

    /**
     * 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria andLikeParse(String propName,Object source){
        // Like the other Parse methods, a null or absent property is silently skipped rather than
        // matching everything.
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_AND,SelteriaParam.OPER_LIKE,propName,val));
            }
        }
        return this;
    }	
	/**
	 * and xxx like '%s%'
	 * @param propName
	 */
	public SelteriaCriteria andLike(String propName,Object val){
		// The value is stored unchanged; any % wrapping for like happens where the SQL is built,
		// not here.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_LIKE, propName, val));
		return this;
	}

    /**
     * 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria orLikeParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_OR,SelteriaParam.OPER_LIKE,propName,val));
            }
        }
        return this;
    }
    
	/**
	 * or xxx like '%s%'
	 * @param propName
	 */
	public SelteriaCriteria orLike(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_LIKE, propName, val));
		return this;
	}
	


    /**
     * 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria andNeqParse(String propName,Object source){
        // Skipped when the property is absent or null, so no != null condition is ever produced
        // this way.
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_AND,SelteriaParam.OPER_UNEQUAL,propName,val));
            }
        }
        return this;
    }
	/**
	 * and xxx != ?
	 * @param propName
	 * @param val
	 */
	public SelteriaCriteria andNeq(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_UNEQUAL, propName, val));
		return this;
	}
	

    /**
     * 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria orNeqParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_OR,SelteriaParam.OPER_UNEQUAL,propName,val));
            }
        }
        return this;
    }
    
	/**
	 * or xxx !=?
	 * @param propName
	 * @param val
	 */
	public SelteriaCriteria orNeq(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_UNEQUAL, propName, val));
		return this;
	}
	
	/**
	 * xxx & #{xxx} > 0
	 * val类型为数字 (long int ..)
	 * @param propName
	 * @param val
	 */
	public SelteriaCriteria andBitwise(String propName,Object val){
		// val should be numeric, since it is combined with the column by bitwise and.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_BITWISE, propName, val));
		return this;
	}
	
   /**
     * xxx & #{xxx} > 0 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria andBitwiseParse(String propName,Object source){
        // A null or absent property is skipped, so no bitwise test is added.
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_AND,SelteriaParam.OPER_BITWISE,propName,val));
            }
        }
        return this;
    }
    
	/**
	 * or xx & #{xx} > 0
	 * @param propName
	 * @param val
	 */
	public SelteriaCriteria orBitwise(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_BITWISE, propName, val));
		return this;
	}	
	
   /**
     * or xxx & #{xxx} > 0 以指定实例对象解析
     * @param propName propName属性名
     * @param source 实例对象
     * @return
     */
    public SelteriaCriteria orBitwiseParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_OR,SelteriaParam.OPER_BITWISE,propName,val));
            }
        }
        return this;
    }	
    
	/**
	 * and xx&#{xx}!=0
	 * @param propName
	 * @param val
	 */
	public SelteriaCriteria andBitwiseNeq(String propName,Object val){
		// Same operands as andBitwise but stored as a separate operator, OPER_BITWISENEQ.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_BITWISENEQ, propName, val));
		return this;
	}

	
	/**
	 * and xx&#{xx}!=0 以指定实例对象解析
	 * @param propName
	 * @param source 源实例对象
	 * @return
	 */
	public SelteriaCriteria andBitwiseNeqParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_AND,SelteriaParam.OPER_BITWISENEQ,propName,val));
            }
        }
		return this;
	}
	
	/**
	 * xxx&#{xxx} != 0
	 * @param propName
	 * @param val
	 */
	public SelteriaCriteria orBitwiseNeq(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_BITWISENEQ, propName, val));
		return this;
	}

	
	/**
	 * xxx&#{xxx} != 0 以指定实例对象解析
	 * @param propName
	 * @param source 源实例对象
	 * @return
	 */
	public SelteriaCriteria orBitwiseNeqParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_OR,SelteriaParam.OPER_BITWISENEQ,propName,val));
            }
        }
		return this;
	}
	
	/**
	 * and xxx in('')
	 * @param propName
	 * @param val [] or 逗号分割的字符串
	 * @return
	 */
	public SelteriaCriteria andIn(String propName,Object val){
		// val is passed through unchanged; it may be an array or a comma separated string.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_IN, propName, val));
		return this;		
	}
	
	
	/**
	 * and xxx in('') 以指定实例对象解析
	 * @param propName
	 * @param source 源实例对象
	 * @return
	 */
	public SelteriaCriteria andInParse(String propName,Object source){
        // Only the property's presence and non-null value are checked; an empty array or empty
        // string is still added.
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_AND,SelteriaParam.OPER_IN,propName,val));
            }
        }
		return this;		
	}
	
	/**
	 * or xxx in('')
	 * @param propName
	 * @param val [] or 逗号分割的字符串
	 * @return
	 */
	public SelteriaCriteria orIn(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_IN, propName, val));
		return this;		
	}
	
	
	/**
	 * or xxx in('') 以指定实例对象解析
	 * @param propName
	 * @param source 源实例对象
	 * @return
	 */
	public SelteriaCriteria orInParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_OR,SelteriaParam.OPER_IN,propName,val));
            }
        }
		return this;		
	}
	
	/**
	 * and xxx not in('')
	 * @param propName
	 * @param val
	 * @return
	 */
	public SelteriaCriteria andNotIn(String propName,Object val){
		// Stored under OPER_NIN, whose text is "not in" with an embedded space.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_NIN, propName, val));
		return this;
	}
	
	
	/**
	 * and xxx not in('') 以指定实例对象解析
	 * @param propName
	 * @param source 源实例对象
	 * @return
	 */
	public SelteriaCriteria andNotInParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_AND,SelteriaParam.OPER_NIN,propName,val));
            }
        }
		return this;
	}
	
	/**
	 * or xxx not in('')
	 * @param propName
	 * @param val
	 * @return
	 */
	public SelteriaCriteria orNotIn(String propName,Object val){
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_NIN, propName, val));
		return this;
	}
	
	
	/**
	 * or xxx not in('') 以指定实例对象解析
	 * @param propName
	 * @param source 源实例对象
	 * @return
	 */
	public SelteriaCriteria orNotInParse(String propName,Object source){
        Map<String,Object> sourceParam=getSourceParam(source);
        if(sourceParam.containsKey(propName)){
            Object val=sourceParam.get(propName);
            if(val!=null){
                params.add(new SelteriaParam(SelteriaParam.LOGIC_OR,SelteriaParam.OPER_NIN,propName,val));
            }
        }
		return this;
	}
	/**
	 * and condition 
	 * 该条件为自定义条件 如 and not itime is null
	 * 仅拼接到sql中
	 * @param val
	 * @return
	 */
	public SelteriaCriteria andCondition(String val){
		// Column is null here; val is raw SQL text that is only appended, with no parameter
		// binding.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_AND, SelteriaParam.OPER_CONDITION, null, val));
		return this;
	}
	
	/**
	 * or condition
	 * 该条件为自定义条件 如 or not itime is null
	 * 仅拼接到sql中
	 * @param val
	 * @return
	 */
	public SelteriaCriteria orCondition(String val){
		// Same as andCondition but joined with or; val is not escaped or bound.
		params.add(new SelteriaParam(SelteriaParam.LOGIC_OR, SelteriaParam.OPER_CONDITION, null, val));
		return this;
	}
	
	

    /**
     * Turns any bean into a property map by serializing to JSON and parsing back. Property names
     * follow fastjson's naming, and null fields are left out of the map, which is why containsKey
     * fails for them.
     */
    private Map<String,Object> getSourceParam(Object source){
        String json=JSONObject.toJSONString(source);
        return JSONObject.parseObject(json, HashMap.class);
    }
	
}
