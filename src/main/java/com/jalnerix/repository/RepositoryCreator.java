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
    private static RepositoryCreator dbRepository = null;

    /**
     * 重写该方法，返回AbsModelRepository的实现.
     */
    public abstract AbsModelRepository getRepository(String requiredType);
    
    public abstract AbsModelRepository getRepository(String requiredType, DBTypes dbType);

    /**
     * 获取单例对象，首次调用时加载实现类.
     */
    public static RepositoryCreator getInstance() {
        if (dbRepository == null) {
            dbRepository = (RepositoryCreator) RunWithLoader.getInstance().newInstance("com.jalnerix.repository.RepositoryCreatorImp", RepositoryCreator.class, new Object[] {});
        }
        return dbRepository;
    }

}
