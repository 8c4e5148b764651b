/*
 * At startup, builds one SysApi row per discovered API, stamped with this app's name and the
 * request and response types as JSON. It then hands the list to the inherited init, keyed on
 * appName, path and method. Subclasses can override the two hooks at the end.
 */
package shz.api.server;

import com.alibaba.fastjson2.JSON;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;

import shz.core.FieldSetter;
import shz.core.Help;
import shz.jdbc.BaseService;
import shz.spring.BeanContainer;
import shz.spring.api.ApiInfo;

public abstract class AbstractApiService<P> extends BaseService<SysApi, P> {
  protected final String appName;

  protected AbstractApiService(String appName) {
    this.appName = appName;
  }

  @PostConstruct
  void init() {
    BeanContainer.set(requestMappingHandlerMapping -> {
      final List<SysApi> apis = ApiInfo.generate(dto -> {
        SysApi sysApi = FieldSetter.create(dto, SysApi.class);
        sysApi.setAppName(this.appName);
        sysApi.setReq(JSON.toJSONString(dto.getReqVo()));
        sysApi.setRes(JSON.toJSONString(dto.getResVo()));
        return sysApi;
      });

      // An empty scan skips the sync entirely, so afterDelete never runs.
      if (apis.size() > 0) {
        final List<Long> deletedApiIds = new LinkedList<>();
        // Ids the sync reports as deleted are gathered here, so afterDelete gets them in one
        // batch.
        this.init(apis, SysApi::getId, a -> Help.equals(this.appName, a.getAppName()), this::existApi, da -> deletedApiIds.add(da.getId()), "appName", "path", "method");
        if (!deletedApiIds.isEmpty()) {
          this.afterDelete(deletedApiIds);
        }
      }
    });
  }

  /**
   * No-op by default.
   */
  protected void existApi(SysApi sysApi) {
    // 已录入的接口执行自定义操作
  }

  /**
   * No-op by default.
   */
  protected void afterDelete(List<Long> deletedApiIds) {
    // 已删除的接口操作后续
  }
}
