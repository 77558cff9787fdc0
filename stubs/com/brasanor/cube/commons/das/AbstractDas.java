package com.brasanor.cube.commons.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.ExtQueryChainWrapper;
import com.brasanor.cube.commons.eo.BaseEo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in for the framework's data-access base, written from its callers, on MyBatis-Plus. Every
 * read through it leaves out logically deleted rows (dr = 1); getMapper() is the plain mapper.
 */
public abstract class AbstractDas<E extends BaseEo, M extends BaseMapper<E>> {

    @Autowired
    private M mapper;

    public M getMapper() {
        return mapper;
    }

    /**
     * Assigns the id when it is null; returns the rows written.
     */
    public int insert(E eo) {
        return mapper.insert(eo);
    }

    public void insertBatch(List<E> eos) {
        eos.forEach(mapper::insert);
    }

    /**
     * Writes the non-null fields by id.
     */
    public int update(E eo) {
        return mapper.updateById(eo);
    }

    public int updateSelective(E eo) {
        return mapper.updateById(eo);
    }

    public int logicDeleteById(Long id) {
        return mapper.update(null, new UpdateWrapper<E>().set("dr", 1).eq("id", id));
    }

    public E selectByPrimaryKey(Long id) {
        return mapper.selectOne(live(null).eq("id", id));
    }

    /**
     * The live rows that equal the example's non-null fields.
     */
    public List<E> select(E eo) {
        return mapper.selectList(live(eo));
    }

    public E selectOne(E eo) {
        return select(eo).stream().findFirst().orElse(null);
    }

    public PageInfo<E> selectPage(E eo, Integer pageNum, Integer pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        return new PageInfo<>(select(eo));
    }

    public ExtQueryChainWrapper<E> filter() {
        return new ExtQueryChainWrapper<>(mapper).eq("dr", 0);
    }

    private QueryWrapper<E> live(E eo) {
        return new QueryWrapper<>(eo).eq("dr", 0);
    }
}
