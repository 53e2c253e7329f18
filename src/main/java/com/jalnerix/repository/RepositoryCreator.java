/*
 * Abstract factory that hands out an AbsModelRepository for a data source name, optionally with a
 * fixed database type. The concrete subclass is loaded by class name through RunWithLoader on the
 * first getInstance call and kept in a static field.
 */
package com.jalnerix.repository;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.license.RunWithLoader;

/**
 * 加载数据操作类.
 */
public abstract class RepositoryCreator {

    /**
     * 私有化对象.
     */
    private static RepositoryCreator repositoryCreator = null;

    /**
     * 重写该方法，返回AbsModelRepository的实现.
     */
    public abstract AbsModelRepository getRepository(String dataSourceName);
    
    public abstract AbsModelRepository getRepository(String dataSourceName, DBTypes dbType);

    /**
     * 获取单例对象，首次调用时加载实现类.
     */
    public static RepositoryCreator getInstance() {
        if (repositoryCreator == null) {
            // Created reflectively by class name with an empty argument array, so the
            // implementation needs a no-argument constructor.
            repositoryCreator = RunWithLoader.getInstance().newInstance("com.jalnerix.repository.RepositoryCreatorImp", RepositoryCreator.class, new Object[] {});
        }
        return repositoryCreator;
    }

}
