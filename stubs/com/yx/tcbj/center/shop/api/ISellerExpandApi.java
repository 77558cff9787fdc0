package com.yx.tcbj.center.shop.api;

import com.brasanor.yundt.cube.center.shop.api.dto.request.SellerAreaDto;

import java.util.List;

/**
 * Stand-in for the shop centre's (another service's) seller API.
 */
public interface ISellerExpandApi {

    void updateSellerAreaBatch(List<SellerAreaDto> sellerAreaDtoList);
}
