// Stand-in for the host platform: the type of a DynamicObject, named by its entity number.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }
}
