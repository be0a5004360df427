/*
 * Looks up Android resource ids by name through reflection on the R inner classes of one package.
 * The constructor loads each class, such as <package>.R$drawable, once into a field. Each typed
 * getter passes its field and a name to getResId, which reads the matching static int. A type
 * whose class could not be loaded keeps a null field, so its lookups log an error and return -2; a
 * failed field read returns -1. getInstance keeps one shared instance bound to the package name of
 * the first Context it is given.
 */
package com.ixbevia.tools.res;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.ReflexUtils;

public class ResIdUtils {
    /**
     * Each constant is the suffix that initClass appends after R$ to form an inner class name.
     */
    public interface Type {
        public static final String anim = "anim";
        public static final String animator = "animator";
        public static final String array = "array";
        public static final String attr = "attr";
        public static final String bool = "bool";
        public static final String color = "color";
        public static final String dimen = "dimen";
        public static final String drawable = "drawable";
        public static final String id = "id";
        public static final String integer = "integer";
        public static final String layout = "layout";
        public static final String mipmap = "mipmap";
        public static final String plurals = "plurals";
        public static final String raw = "raw";
        public static final String string = "string";
        public static final String style = "style";
        public static final String styleable = "styleable";
        public static final String xml = "xml";

    }

    private static final String ADD_TAG = "ResReflex";
    /**
     * Must be set before any initClass call, because initClass builds class names from it.
     */
    private String mPackageName = null;

    /**
     * Field initializers such as CAnim = null run before this body, so the assignments here are
     * not overwritten. An empty or null package name leaves every class field null.
     */
    public ResIdUtils(String PackageName) {
        mPackageName = PackageName;
        CAnim = initClass(Type.anim);
        CAnimator = initClass(Type.animator);
        CArray = initClass(Type.array);
        CAttr = initClass(Type.attr);
        CBool = initClass(Type.bool);
        CColor = initClass(Type.color);
        CDimen = initClass(Type.dimen);
        CDrawable = initClass(Type.drawable);
        CId = initClass(Type.id);
        CInteger = initClass(Type.integer);
        CLayout = initClass(Type.layout);
        CMipmap = initClass(Type.mipmap);
        CPlurals = initClass(Type.plurals);
        CRaw = initClass(Type.raw);
        CString = initClass(Type.string);
        CStyle = initClass(Type.style);
        CStyleable = initClass(Type.styleable);
        CXml = initClass(Type.xml);
    }

    private static ResIdUtils INSTANCE;

    /**
     * The first call fixes the package name, and later calls with another Context get the same
     * instance. The second null check inside the lock stops two threads that both passed the first
     * check from each building an instance.
     */
    public static ResIdUtils getInstance(Context con) {
        if (INSTANCE == null) {
            synchronized (ResIdUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ResIdUtils(con.getPackageName());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns -2 when the R class was not loaded, -1 when ReflexUtils.getInt throws, for example
     * for a name with no field, and otherwise the value that getInt returns.
     */
    private int getResId(Class<?> CName, String ResName) {
        if (CName == null) {
            BlackLog.showLogE(ADD_TAG, "getRes(null," + ResName + ") -> ResClass is not initialized.");
            return -2;
        }
        else {
            int ResId;
            try {
                ResId = ReflexUtils.getInt(CName, ResName);
            }
            catch (Exception e) {
                BlackLog.showLogE(ADD_TAG, "Error getRes(" + CName.getName() + ", " + ResName + ")");
                ResId = -1;
            }
            return ResId;
        }
    }
    /**
     * Styleable arrays are int[] fields. Any failure, including a value that fails the int[] cast,
     * is caught and gives null.
     */
    private int[] getResIds(Class<?> CName, String ResName) {
        if (CName == null) {
            BlackLog.showLogE(ADD_TAG, "getResIds(null," + ResName + ") -> ResClass is not initialized.");
            return null;
        }
        else {
            int[] ResIds = null;
            try {
                ResIds = (int[])ReflexUtils.getObject(CName, ResName);
            }
            catch (Exception e) {
                BlackLog.showLogE(ADD_TAG,"Error getResIds("+CName.getName()+
                            ", "+ResName+")");
            }
            return ResIds;
        }
    }

    /**
     * For package com.example and R_Name drawable this loads com.example.R$drawable. A failure is
     * logged and gives null.
     */
    private Class<?> initClass(String R_Name) {
        Class<?> tempC = null;
        try {
            if(TextUtils.isEmpty(mPackageName)) {
                BlackLog.showLogE(ADD_TAG, "Exception: PackageName = Null");
            } else {
                tempC = Class.forName(mPackageName+".R$"+R_Name);
            }
        }
        catch (ClassNotFoundException e) {
            BlackLog.showLogE(ADD_TAG,"ClassNotFoundException: "+e.getMessage());
        }
        return tempC;
    }

    @SuppressWarnings("unused")
    private Class<?> CAnim = null;
    /**
     * This getter and every typed getter below it return getResId's codes unchanged, so callers
     * should treat values not above 0 as a failed lookup.
     */
    public int getAnimResIDByResName(String ResName) {
        int ResId = getResId(CAnim,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CAnimator = null;
    public int getAnimatorResIDByResName(String ResName) {
        int ResId = getResId(CAnimator,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CArray = null;
    @SuppressWarnings("unused")
    private Class<?> CAttr = null;
    public int getAttrResIDByResName(String ResName) {
        int ResId = getResId(CAttr,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CBool = null;
    public int getBoolResIDByResName(String ResName) {
        int ResId = getResId(CBool,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CColor = null;
    public int getColorResIDByResName(String ResName) {
        int ResId = getResId(CColor,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CDimen = null;
    public int getDimenResIDByResName(String ResName) {
        int ResId = getResId(CDimen,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CDrawable = null;
    public int getDrawableResIDByResName(String ResName) {
        int ResId = getResId(CDrawable,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CId = null;
    public int getIdResIDByResName(String ResName) {
        int ResId = getResId(CId,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CInteger = null;
    public int getIntegerResIDByResName(String ResName) {
        int ResId = getResId(CInteger,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CLayout = null;
    public int getLayoutResIDByResName(String ResName) {
        int ResId = getResId(CLayout,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CMipmap = null;
    public int getMipmapResIDByResName(String ResName) {
        int ResId = getResId(CMipmap,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CPlurals = null;
    public int getPluralsResIDByResName(String ResName) {
        int ResId = getResId(CPlurals,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CRaw = null;
    public int getRawResIDByResName(String ResName) {
        int ResId = getResId(CRaw,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CString = null;
    public int getStringResIDByResName(String ResName) {
        int ResId = getResId(CString,ResName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CStyle = null;
    public int getStyleResIDByResName(String ResName) {
        int ResId = getResId(CStyle,ResName);
        return ResId;
    }

    /**
     * Resolves AttrResName to an attr id, then returns the first index in AttsIds holding that id,
     * or -1. For AttsIds {10, 20, 30} and an attr id of 20, the result is 1.
     */
    public int getStyleableAttrIdCodeByAttsIds(int[] AttsIds, String AttrResName)
    {
        int ResId = -1;
        int attrid = getAttrResIDByResName(AttrResName);

        if(AttsIds!=null && AttsIds.length>0)
        {
            for(int i=0; i<AttsIds.length; i++)
            {
                if(AttsIds[i]==attrid)
                {
                    ResId = i;
                    break;
                }
            }
        }

        return ResId;
    }

    /**
     * Matches by name instead of by id. Returns -1 for a null or empty list, an empty name or no
     * match. For {"a","b"} and "b", the result is 1.
     */
    public int getStyleableAttrIdCodeByResNames(String[] AttsResNames, String AttrResName)
    {
        int ResId = -1;

        if(AttsResNames!=null && AttsResNames.length>0 && !TextUtils.isEmpty(AttrResName))
        {
            for(int i=0; i<AttsResNames.length; i++)
            {
                if(AttrResName.equals(AttsResNames[i]))
                {
                    ResId = i;
                    break;
                }
            }
        }

        return ResId;
    }


    /**
     * Keeps the order of resNames, so index i of the result pairs with resNames[i]. Names that
     * fail to resolve hold -1 or -2, and no names at all give null.
     */
    public int[] getStyleableAttrIdsByAttrResNames(String... resNames)
    {
        int[] AttsIds = null;
        if(resNames!=null && resNames.length>0)
        {
            AttsIds = new int[resNames.length];
            for(int i=0; i<AttsIds.length; i++)
            {
                AttsIds[i] = getAttrResIDByResName(resNames[i]);
            }
        }
        return AttsIds;
    }

    /**
     * Joins the two names with an underscore, so MyView and textColor give MyView_textColor, then
     * reads that int field from the styleable class.
     */
    public int getStyleableByStyleableResName(String CName, String AttrName)
    {
        int ResId = getStyleableResIDByResName(CName+"_"+AttrName);
        return ResId;
    }

    @SuppressWarnings("unused")
    private Class<?> CStyleable = null;
    public int getStyleableResIDByResName(String ResName) {
        int ResId = getResId(CStyleable,ResName);
        return ResId;
    }
    /**
     * Reads a whole int[] field from the styleable class; see getResIds for the null cases.
     */
    public int[] getStyleableResIDsByResName(String ResName) {
        int[] ResIds = getResIds(CStyleable,ResName);
        return ResIds;
    }

    @SuppressWarnings("unused")
    private Class<?> CXml = null;
    public int getXmlResIDByResName(String ResName) {
        int ResId = getResId(CXml,ResName);
        return ResId;
    }
}
